/*
 * Declares empty callback hooks on top of TemperatureChartActivity. They take nothing, a hidden
 * flag, an AlarmLimits or a RecordEntry, and each does nothing here, so a subclass overrides only
 * the hooks it reacts to.
 */
package app.calendar;

import app.data.account.RecordEntry;
import app.data.model.AlarmLimits;
import app.ui.base.TemperatureChartActivity;

public class CalendarBaseFragment extends TemperatureChartActivity {
    public void onHomeViewReady() {}
    public void onHomeHiddenChanged(boolean hidden) {}
    public void onAccountSwitched(AlarmLimits reading) {}
    public void onLimitsCreated(AlarmLimits reading) {}
    public void onReadingCleared(AlarmLimits reading) {}
    public void onLimitsUpdated(AlarmLimits reading) {}
    public void onLimitsSaved(AlarmLimits reading) {}
    public void onRecordAdded(RecordEntry record) {}
    public void onDataRefresh() {}
}
