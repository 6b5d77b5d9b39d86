/*
 * Shows a full-screen alarm dialog that vibrates and loops a sound until OK is pressed.
 * newInstance packs the options into arguments, and onCreateDialog reads them, starts the vibrator
 * and MediaPlayer, and fills in the title and message. Both are held in fields so that the OK
 * handler and onDestroy can stop them, and the back key is swallowed.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.temppal3.myclass.IweeGreenButton;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

public class BellDialogFragment extends DialogFragment {
    public Dialog dialog = null;
    public Vibrator vibrator = null;
    public MediaPlayer player = null;
    /**
     * The pattern starts at once, vibrates for 100 ms and pauses for 1000 ms. With repeat index 0,
     * the whole pattern loops until cancel() is called.
     */
    public static final long vibratePattern[] = {0, 100, 1000};

    /**
     * Argument keys here must match the keys read back in onCreateDialog. The "bSounds" key is fed
     * from the bBellSounds parameter.
     */
    public static BellDialogFragment newInstance(boolean bLocal, String strMsg, boolean bVibrate, boolean bBellSounds, String strRingPath) {
        BellDialogFragment f = new BellDialogFragment();
        // Supply the inputs as arguments.
        Bundle args = new Bundle();
        args.putBoolean("bLocal", bLocal);
        args.putBoolean("bVibrate", bVibrate);
        args.putBoolean("bSounds", bBellSounds);
        args.putString("ringPath", strRingPath);
        args.putString("strMsg", strMsg);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Going with its screen, e.g. on a rotation, the alarm stops its own sound and vibration;
        // after OK both are already null.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_bell, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These defaults apply only when there are no arguments. When a Bundle is present, a
        // missing boolean key reads as false and a missing string key as null.
        boolean bLocal = true;
        boolean bVibrate = true;
        boolean bSounds = true;
        String strRingPath = "";
        String strMsg = "";

        Bundle args = getArguments();
        if( args != null) {
            try {
                bLocal = args.getBoolean("bLocal");
                bVibrate = args.getBoolean("bVibrate");
                bSounds = args.getBoolean("bSounds");
                strRingPath = args.getString("ringPath");
                strMsg = args.getString("strMsg");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(bVibrate) {
            // The vibrator comes from the activity's system service, so the fragment must be
            // attached to an activity here.
            vibrator = (Vibrator) getActivity().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(vibratePattern, 0);
        }

        // Takes the first usable sound, trying in turn the given path, the actual default
        // notification sound, the system default notification URI, a valid ringtone URI, and
        // finally the first entry of the notification list.
        if(bSounds) {
            try {
                Uri alert = null;

                if(!TextUtils.isEmpty(strRingPath))
                    alert = Uri.parse(strRingPath);

                if(alert == null)
                    alert = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);

                if (alert == null)
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                if (alert == null)
                    alert = RingtoneManager.getValidRingtoneUri(getActivity());

                if (alert == null) {
                    RingtoneManager manager = new RingtoneManager(getActivity());
                    manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                    // moveToNext moves the cursor from before the first row onto row 0, so the
                    // first listed notification sound is used.
                    manager.getCursor().moveToNext();
                    alert = manager.getRingtoneUri(manager.getCursor().getPosition());
                }

                player = new MediaPlayer();
                player.setDataSource(getActivity(), alert);
                // The legacy notification stream makes the sound follow the notification volume.
                player.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                                .build()
                );

                // prepare runs synchronously before start, and setLooping then keeps the sound
                // repeating until OK releases it.
                player.prepare();
                player.start();
                player.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        TextView tvDialogTitle = view.findViewById(R.id.tvDialogTitle);
        TextView tvDialogMsg = view.findViewById(R.id.tvDialogMsg);
        IweeGreenButton btnOk = view.findViewById(R.id.btnOk);

        // A local alarm shows the plain bell title; any other alarm prefixes it with the monitor
        // title.
        if(bLocal) {
            tvDialogTitle.setText(getString(R.string.setting_bell));
        } else {
            tvDialogTitle.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.monitor_title), getString(R.string.setting_bell)));
        }

        tvDialogMsg.setText(strMsg);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are nulled after stopping, so onDestroy does not cancel or release
                // them a second time.
                if(vibrator != null) {
                    vibrator.cancel();
                    vibrator = null;
                }

                if(player != null) {
                    player.pause();
                    player.release();
                    player = null;
                }

                dialog.dismiss();
            }
        });

        dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back keeps the dialog up, while other keys are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Consume the event
                }
                return false;
            }
        });

        return dialog;
    }
}
