package app.presenter;

import app.data.account.RecordEntry;
import app.data.model.AlarmLimits;

/**
 * Receives what BleScanner reads from the patches' advertisements (the home tab implements it).
 */
public interface ScanPresenter {

    /** An advertisement of a patch was parsed. */
    void onDeviceFound();

    /** The first reading of a session for an account. */
    void onLimitsCreated(AlarmLimits limits);

    /** A new temperature and battery value for an account. */
    void onLimitsUpdated(AlarmLimits limits);

    /** The reading was stored for its account. */
    void onLimitsSaved(AlarmLimits limits);

    /** A record of the reading was saved. */
    void onRecordAdded(RecordEntry record);

    /** An account's reading expired or was cleared. */
    void onTemperatureUpdated(AlarmLimits limits);
}
