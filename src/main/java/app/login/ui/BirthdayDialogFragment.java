/*
 * Shows a full-screen birthday date picker and hands the chosen date to a caller-supplied
 * listener. newInstance splits a "year-month-day" string into the arguments bundle. onCreateDialog
 * reads those arguments back, or falls back to today. The picker's change listener keeps the year,
 * month and day fields current. Months are held zero-based, as DatePicker counts them, and turned
 * back to one-based only when the confirm button reports the date.
 */
package app.login.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;

import androidx.fragment.app.DialogFragment;

import com.ixmeria.tpbroadcast.R;

import java.util.Calendar;

public class BirthdayDialogFragment extends DialogFragment {

    /**
     * Receives the date with a one-based month, e.g. 1990, 5, 17 for the seventeenth of May.
     */
    public interface DateSetListener {
        public void onDateSet(int year, int monthOfYear, int dayOfMonth);
    }
    /**
     * Static, so each newInstance call replaces the listener that any earlier dialog would answer.
     */
    public static DateSetListener listener                          = null;

    public int year                                                 = 0;
    /**
     * Zero-based month, as DatePicker and Calendar count it.
     */
    public int month                                                = 0;
    public int day                                                  = 0;

    public Dialog dialog                                            = null;

    // Listener
    public OnDateChangedListener dateChangedListener                = new OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            // Each scroll of the picker overwrites the fields that the confirm button later
            // reports.
            BirthdayDialogFragment.this.year = year;
            BirthdayDialogFragment.this.month = monthOfYear;
            BirthdayDialogFragment.this.day = dayOfMonth;
        }
    };

    /**
     * Expects "yyyy-mm-dd". A string without exactly three dash-separated parts leaves the
     * arguments unset, so the dialog opens on today. Each part goes through Integer.parseInt, so a
     * non-numeric part throws NumberFormatException out of this method.
     */
    public static BirthdayDialogFragment newInstance(String yyyymmdd, DateSetListener _listener) {

        BirthdayDialogFragment instance = new BirthdayDialogFragment();
        listener = _listener;

        String[] date = yyyymmdd.split("-");

        if (date.length== 3) {

            // Store parameters
            Bundle args = new Bundle();
            args.putInt("year", Integer.parseInt(date[0]));
            // Stored zero-based: "1990-05-17" becomes year 1990, month 4, day 17.
            args.putInt("month", (Integer.parseInt(date[1])-1));
            args.putInt("day", Integer.parseInt(date[2]));
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the framework restores after its screen was recreated has lost that screen's
        // listener, so it closes instead of answering a screen that is gone.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.dialogfragment_birthday, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Init parameters
        Bundle args = getArguments();
        if(args!=null) {
            try {
                year = args.getInt("year", 0);
                month = args.getInt("month", 0);
                day = args.getInt("day", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Init UI
        DatePicker datePicker = view.findViewById(R.id.dpBirthday);
        // Dates after the present moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());

        Button btnLeft = view.findViewById(R.id.btnLeft);
        Button btnRight = view.findViewById(R.id.btnRight);

        // Missing arguments leave year and day at 0, and a month part of "00" becomes -1; either
        // case opens on the current date.
        if(year==0 || month==-1 || day==0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        datePicker.init(year, month, day, dateChangedListener);

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adds one back to the zero-based month, so month 4 is reported as 5.
                listener.onDateSet(year, (month+1), day);
                dialog.dismiss();
            }
        });

        Dialog dialog = new Dialog(getActivity(), R.style.AppThemeNew);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // The click handlers above refer to this field, not to the local variable, so they work
        // only once it is assigned here.
        this.dialog = dialog;
        return dialog;
    }

}
