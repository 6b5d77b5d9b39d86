package app.calendar;

import app.data.account.RecordEntry;
import app.data.model.AlarmLimits;
import app.ui.base.TemperatureChartActivity;

/**
 * Empty hook methods. Subclasses override only the events they care about, and the rest stay
 * no-ops.
 */
public class CalendarBaseFragment extends TemperatureChartActivity {
    public void onCalendarReady() {}
    public void onLoadingChanged(boolean loading) {}
    public void onEventSelected(AlarmLimits e) {}
    public void onEventAdded(AlarmLimits event) {}
    public void onEventUpdated(AlarmLimits e) {}
    public void onEventRemoved(AlarmLimits event) {}
    public void onEventMarked(AlarmLimits event) {}
    public void onRecordSelected(RecordEntry r) {}
    public void onDataRefresh() {}
}
