/*
 * Shows a full-screen month calendar in a dialog and marks the days that have stored records for
 * one login name. The opener fills the static fields before showing it, and onCreateDialog reads
 * them and limits picking to dates from the start of 2000 to the current day. Each month change
 * queries the repository day by day and replaces the marks, and the mode chooses which record
 * fields count. A clicked day is written into the owning CalendarFragment's selectedDate, that
 * fragment's onDateSelected runs, and the dialog closes.
 */
package app.calendar;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.data.account.PersonRecord;
import app.data.account.UserRepository;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ixmeria.temppal3.myclass.CustomMonthView;
import com.ixmeria.temppal3.myclass.CustomWeekBar;
import com.ixmeria.tpbroadcast.R;

import io.realm.Realm;

import io.realm.RealmQuery;

import java.util.HashMap;
import java.util.Locale;

public class CalendarDialogFragment extends DialogFragment implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener {
    /**
     * These static inputs are shared by every instance and set by
     * CalendarFragment.showCalendarDialog before show, so a dialog reads whatever values were set
     * last.
     */
    public static DateSelectCallback callback;
    public static int mode;
    public static String loginName;
    public static Calendar initialDate;

    public Dialog dialog = null;
    public CalendarView calendarView;
    public TextView dateText;

    /**
     * The interface has no methods. onCalendarSelect casts the stored callback to
     * CalendarFragment.FragmentCallback, so any other implementation fails with a
     * ClassCastException on a click.
     */
    public interface DateSelectCallback {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_calendar, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        calendarView = view.findViewById(R.id.calendarView);
        calendarView.setWeekBar(CustomWeekBar.class);
        calendarView.setMonthView(CustomMonthView.class);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnMonthChangeListener(this);

        // The selected calendar object from the library is changed field by field: its year, month
        // and day are set from the opener's date.
        if(initialDate != null) {
            calendarView.getSelectedCalendar().setYear(initialDate.getYear());
            calendarView.getSelectedCalendar().setMonth(initialDate.getMonth());
            calendarView.getSelectedCalendar().setDay(initialDate.getDay());
        }

        dateText = view.findViewById(R.id.tvCalendarDate);
        // The title starts from getCurYear and getCurMonth, not from initialDate.
        updateTitle(calendarView.getCurYear(), calendarView.getCurMonth());
        // Dates before 1 January 2000 or after getCurDay of the current month fall outside the
        // range, and onCalendarOutOfRange ignores them.
        calendarView.setRange(2000, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());

        ImageView imageView = view.findViewById(R.id.ivBackground);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is built by hand with no title, a transparent window and full-screen size,
        // and it is kept in dialog so the dismiss calls can reach it.
        dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    /**
     * Builds a marker for one day whose setScheme text is the marker type ("1", "2" or "3" from
     * onMonthChange), and also attaches an empty Scheme.
     */
    public final Calendar createScheme(int y, int m, int d, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(y);
        calendar.setMonth(m);
        calendar.setDay(d);
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    public final void updateTitle(int year, int month) {
        // The month is zero-padded to two digits, so month 3 shows as the year, a dash and 03.
        dateText.setText(String.format(Locale.getDefault(), "%d-%02d", year, month));
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        updateTitle(calendar.getYear(), calendar.getMonth());

        // Only a real click hands the date back to the owner; other selections just update the
        // title.
        if (isClick) {
            CalendarFragment owner = ((CalendarFragment.FragmentCallback) callback).getFragment();
            owner.selectedDate = calendar;
            owner.onDateSelected();
            dialog.dismiss();
        }
    }

    @Override
    public void onYearChange(int year) {
    }

    @Override
    public void onMonthChange(int year, int month) {
        // Each map key is the Calendar's toString(). setSchemeDate at the end replaces all marks,
        // so a mode other than 101, 102 or 103 leaves the month unmarked.
        HashMap<String, Calendar> map = new HashMap<>();
        String dayText;
        boolean bMeasured;

        if (mode == 101) {
            // Days 1 to 31 are probed for every month. A day is marked only if a stored record
            // carries that exact string, for example month 3 and day 5 formatted as year-03-05.
            for(int day=1; day<=31; day++) {
                dayText = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
                bMeasured = UserRepository.INSTANCE.hasRecord(dayText, loginName);

                boolean bNoted;
                UserRepository repo = UserRepository.INSTANCE;
                Realm m = repo.realm;
                // checkIfValid throws if the shared Realm is no longer usable, before any query
                // runs on it.
                m.checkIfValid();
                RealmQuery<PersonRecord> c = new RealmQuery<>(m, PersonRecord.class);
                c.isNotNull("m_strNoteContent");
                c.equalTo("m_strLoginName", loginName);
                c.equalTo("m_strRecordDate", dayText);
                // A note counts when some record for this login and date has a non-null
                // m_strNoteContent.
                bNoted = c.findFirst() != null;

                // A day that is both measured and noted gets marker 3, measured only gets 1, noted
                // only gets 2, and a day with neither gets no entry.
                if(bMeasured && bNoted) {
                    map.put(createScheme(year, month, day, "3").toString(), createScheme(year, month, day, "3"));
                } else if(bMeasured) {
                    map.put(createScheme(year, month, day, "1").toString(), createScheme(year, month, day, "1"));
                } else if(bNoted) {
                    map.put(createScheme(year, month, day, "2").toString(), createScheme(year, month, day, "2"));
                }
            }
        } else if (mode == 102) {
            for(int day=1; day<=31; day++) {
                dayText = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
                bMeasured = UserRepository.INSTANCE.hasRecord(dayText, loginName);
                if(bMeasured) {
                    map.put(createScheme(year, month, day, "1").toString(), createScheme(year, month, day, "1"));
                }
            }
        } else if (mode == 103) {
            for(int day=1; day<=31; day++) {
                dayText = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);
                boolean bMedicine;
                UserRepository repo = UserRepository.INSTANCE;
                Realm m = repo.realm;
                m.checkIfValid();
                RealmQuery<PersonRecord> c = new RealmQuery<>(m, PersonRecord.class);
                // A day counts when any record for it has a non-null m_strMedicineName, and it
                // gets marker 2.
                c.isNotNull("m_strMedicineName");
                c.equalTo("m_strLoginName", loginName);
                c.equalTo("m_strRecordDate", dayText);

                bMedicine = c.findFirst() != null;
                if(bMedicine) {
                    map.put(createScheme(year, month, day, "2").toString(), createScheme(year, month, day, "2"));
                }
            }
        }

        calendarView.setSchemeDate(map);
    }
}
