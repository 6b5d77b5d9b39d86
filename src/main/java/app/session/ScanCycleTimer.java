package app.session;

import android.os.CountDownTimer;

/**
 * Scan phase timer: keeps the scan running, then hands over to the pause timer.
 */
public class ScanCycleTimer extends CountDownTimer {
	private final BleScanner scanner;

	public ScanCycleTimer(BleScanner scanner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.scanner = scanner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(!scanner.scanning)scanner.setScanning(true);
	}
	@Override
	public void onFinish() {
		// The scan is stopped at the end of the phase only when inBackground is false. Otherwise
		// it keeps running through the pause.
		if(!PrefStore.getInstance().inBackground) scanner.setScanning(false);

		if(scanner.pauseTimer == null){
			// The pause timer is created once and restarted on later cycles.
			scanner.pauseTimer = new PauseTimer(scanner, 60000, 60000).start();
		}else{
			scanner.pauseTimer.start();
		}
		scanner.active = false;

		scanner.scanTimer.cancel();
	}
	}
