/*
 * Callback contract with no state of its own. Implementers receive each stage of a reading's
 * limits holder, each stored record, and each cleared reading, in whatever order the caller
 * invokes them.
 */
package app.presenter;

import app.data.account.RecordEntry;
import app.data.model.AlarmLimits;

/**
 * The screen BleScanner hands live readings to (BleScanner.presenter): a reading's limits holder
 * when created, updated and saved, the stored record, and a reading that was cleared.
 */
public interface ScanPresenter {
    void onDeviceFound();

    void onLimitsCreated(AlarmLimits limits);

    void onLimitsUpdated(AlarmLimits limits);

    void onLimitsSaved(AlarmLimits limits);

    void onRecordAdded(RecordEntry record);

    void onReadingCleared(AlarmLimits limits);
}
