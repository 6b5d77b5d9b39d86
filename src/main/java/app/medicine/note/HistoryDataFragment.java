/*
 * Shows one day's temperature readings and medicine records for the current user in two tabbed
 * lists that share one date picker, and can export that day's temperatures as a shared CSV file.
 * onCreateView builds the views and sets the day from the optional "strDate" argument. showDate
 * then writes selectedDateText and calls loadRecords, which fills tempRecords and medicineRecords
 * and notifies both adapters. The adapters read those two fields directly when binding rows. A
 * "RECEIVER_SETTING" broadcast redraws the temperature rows; its receiver is registered in
 * onCreateView and removed in onDestroy.
 */
package app.medicine.note;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarFragment;
import app.config.AppConfig;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.device.AppUtils;
import app.dialog.MessageDialogFragment;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.ixmeria.tpbroadcast.R;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryDataFragment extends CalendarFragment{

    /**
     * The shown day as "yyyy-MM-dd". showDate rewrites it, and it is the key for both queries, the
     * export prompt and the CSV file name.
     */
    public String selectedDateText;

    public TextView tempTab;
    public TextView medicineTab;
    public TextView dateText;
    public ImageView prevDateButton;
    public ImageView nextDateButton;

    public RecyclerView tempList;
    public RecyclerView medicineList;
    public TempAdapter tempAdapter = null;
    public MedicineAdapter medicineAdapter = null;

    public List<RecordEntry> tempRecords = null;
    public List<PersonRecord> medicineRecords = null;

    /**
     * Tracks which list is visible; onClick uses it to pick the calendar dialog mode.
     */
    public boolean tempSelected = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvHistoryTemp) {
            selectTab(true);

        } else if (id == R.id.tvHistoryMedicine) {
            selectTab(false);

        } else if (id == R.id.tvCalendarDate) {
            // calendar dialog mode depends on the selected tab
            if(tempSelected)
                showCalendarDialog(102);
            else
                showCalendarDialog(103);


        } else if (id == R.id.ivCalendarLeft) {
            // Stepping back is always allowed, but stepping forward happens only while
            // differ(todayDate, selectedDate) is positive, which keeps the shown day from moving
            // past today.
            selectedDate = CalendarUtil.getPreCalendar(selectedDate);
            showDate(selectedDate);

        } else if (id == R.id.ivCalendarRight) {
            if(CalendarUtil.differ(todayDate, selectedDate) > 0) {
                selectedDate = CalendarUtil.getNextCalendar(selectedDate);
                showDate(selectedDate);
            }
        } else
            super.onClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_data, null);
        Bundle bundle = getArguments();
        if(bundle != null){
            try {
                // A missing "strDate" key leaves the field null, so the block below is skipped and
                // whatever selectedDate the base class holds is shown.
                selectedDateText = bundle.getString("strDate");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        setStatusHeight(view);

        tempTab = view.findViewById(R.id.tvHistoryTemp);
        medicineTab = view.findViewById(R.id.tvHistoryMedicine);
        dateText = view.findViewById(R.id.tvCalendarDate);
        prevDateButton = view.findViewById(R.id.ivCalendarLeft);
        nextDateButton = view.findViewById(R.id.ivCalendarRight);

        tempTab.setOnClickListener(this);
        medicineTab.setOnClickListener(this);
        dateText.setOnClickListener(this);
        prevDateButton.setOnClickListener(this);
        nextDateButton.setOnClickListener(this);

        // Each list gets its own LinearLayoutManager, because a RecyclerView refuses a layout
        // manager that is already attached to another one.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        tempAdapter = new TempAdapter(getActivity());
        tempList = view.findViewById(R.id.rvHistoryTemp);
        tempList.setLayoutManager(llm);
        tempList.setHasFixedSize(true);
        tempList.setAdapter(tempAdapter);

        llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        medicineAdapter = new MedicineAdapter(getActivity());
        medicineList = view.findViewById(R.id.rvHistoryMedicine);
        medicineList.setLayoutManager(llm);
        medicineList.setHasFixedSize(true);
        medicineList.setAdapter(medicineAdapter);

        initNavBarWithRight(view, true, getString(R.string.history_title), 3);

        // Must run after both adapters exist, since showDate reloads records and notifies both
        // adapters.
        // The day passed as strDate ("yyyy-MM-dd") is shown; without it, today.
        if (selectedDateText != null) {
            // Expects exactly "yyyy-MM-dd". Text with fewer than two dashes or non-numeric parts
            // throws here, because nothing around these lines catches it.
            String[] ymd = selectedDateText.split("-");
            selectedDate.setYear(Integer.parseInt(ymd[0]));
            selectedDate.setMonth(Integer.parseInt(ymd[1]));
            selectedDate.setDay(Integer.parseInt(ymd[2]));
        }
        showDate(selectedDate);
        loadRecords();

        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_SETTING");
        // Must stay paired with the unregisterReceiver call in onDestroy, or the receiver outlives
        // the fragment.
        context.registerReceiver(settingReceiver, filter);

        return view;
    }

    @Override
    public void onRightNavClick() {
        // The prompt names the shown day; only the dialog's right button triggers the export,
        // through exportListener.
        String strOutput = String.format(Locale.getDefault(), "%s %s %s\n\n%s",
                getString(R.string.history_output), selectedDateText, getString(R.string.history_temp),
                getString(R.string.history_output_type));
        dismissDialog();
        showDialog(MessageDialogFragment.newInstance("", strOutput, true,
                getString(R.string.dialog_cancel), getString(R.string.dialog_ok), exportListener));
    }

    public MessageDialogFragment.ButtonListener exportListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {}

        @Override
        public void onRightClick() {
            shareCsv(HistoryDataFragment.this);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws for a receiver that was never registered, for example if
            // onCreateView did not run. The catch keeps destruction going in that case.
            context.unregisterReceiver(settingReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSelected() {
        // Redrawing from selectedDate also reloads both lists for the newly picked day.
        showDate(selectedDate);
    }

    public final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Settings only change how rows are drawn (unit and alert colours are read during
            // binding), so the rows are rebound without querying again.
            if ("RECEIVER_SETTING".equals(action))
                tempAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Switches only styles and visibility; both lists stay loaded, so changing tabs runs no query.
     */
    public final void selectTab(boolean showTemp) {
        if(showTemp) {
            tempSelected = true;
            tempTab.setTextColor(AppUtils.getColor(getActivity(), R.color.color_ffffff_to_262626));
            tempTab.setBackgroundResource(R.drawable.round_solid_bright_y_6);
            medicineTab.setTextColor(AppUtils.getColor(getActivity(), R.color.bright_yellow));
            medicineTab.setBackgroundResource(R.drawable.round_hollow_bright_y_6);
            tempList.setVisibility(View.VISIBLE);
            medicineList.setVisibility(View.GONE);

        } else {
            tempSelected = false;
            tempTab.setTextColor(AppUtils.getColor(getActivity(), R.color.bright_yellow));
            tempTab.setBackgroundResource(R.drawable.round_hollow_bright_y_6);
            medicineTab.setTextColor(AppUtils.getColor(getActivity(), R.color.color_ffffff_to_262626));
            medicineTab.setBackgroundResource(R.drawable.round_solid_bright_y_6);
            tempList.setVisibility(View.GONE);
            medicineList.setVisibility(View.VISIBLE);
        }
    }

    public final void loadRecords() {
        UserRepository repository = UserRepository.INSTANCE;
        // Temperature readings for this user and day come from the repository; the medicine
        // records below are queried from Realm directly.
        tempRecords = repository.findRecordsOnDate(userSettings.getUserName(), selectedDateText, false);

        String userName = userSettings.getUserName();
        String strDate = selectedDateText;

        List<app.data.account.PersonRecord> records;
        // If either bound of the day cannot be parsed, the medicine list becomes empty instead of
        // running an unbounded query.
        Date startDate = app.json.AppUtils.parseDate(strDate);
        Date endOfDay = app.json.AppUtils.parseDateEndOfDay(strDate);
        if (startDate != null && endOfDay != null) {
            Realm realm = repository.realm;
            // checkIfValid throws if the Realm is already closed, before any query is built.
            realm.checkIfValid();
            RealmQuery<PersonRecord> query = new RealmQuery(realm, PersonRecord.class);
            // Keeps only rows that have a medicine name, belong to this login and fall within the
            // day, sorted newest first.
            query.isNotNull("m_strMedicineName");
            query.equalTo("m_strLoginName", userName);
            query.between("m_dateRecordTime", startDate, endOfDay);
            query.sort("m_dateRecordTime", Sort.DESCENDING);
            RealmResults<app.data.account.PersonRecord> results = query.findAll();
            // copyFromRealm returns unmanaged copies, so the adapter's list does not change
            // underneath it when Realm data changes.
            records = repository.realm.copyFromRealm(results);
        } else {
            records = new ArrayList();
        }
        medicineRecords = records;

        // Both adapters are notified even though only one list is visible, so switching tabs shows
        // fresh data.
        tempAdapter.notifyDataSetChanged();
        medicineAdapter.notifyDataSetChanged();
    }

    public final void showDate(Calendar cal) {
        // Pads each part with zeros; for example, month 3 and day 7 become "03" and "07". The
        // resulting text is both displayed and used as the query key.
        selectedDateText = String.format(Locale.getDefault(), "%04d-%02d-%02d",
                cal.getYear(), cal.getMonth(), cal.getDay());
        dateText.setText(selectedDateText);

        loadRecords();
    }

    public class TempAdapter extends RecyclerView.Adapter<TempAdapter.TempViewHolder> {

        public TempAdapter(Context context) {
        }

        @Override
        public TempViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_temp, parent, false);
            return new TempViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TempViewHolder holder, int position) {
            // A reading above 42 shows the high label (for example 43.0), and one below 25 shows
            // the low label (for example 24.9). Anything else is formatted to two decimals.
            RecordEntry data = tempRecords.get(position);

            double temp = data.getTemperature();

            if(temp > 42) {
                holder.tempText.setText(getString(R.string.temp_high));
            } else if(temp < 25) {
                holder.tempText.setText(getString(R.string.temp_low));
            } else {
                // Unit value 1 is the one labelled Fahrenheit in shareCsv; only in that case is
                // the stored value converted before display.
                if (userSettings.getTempUnit() != 1) {
                    holder.tempText.setText(AppConfig.twoDecimalFormat.format(temp));

                } else {
                    temp = app.device.AppUtils.celsiusToFahrenheit(temp);
                    holder.tempText.setText(AppConfig.twoDecimalFormat.format(temp));
                }
            }

            holder.timeText.setText(data.getRecordTimeText());

            // Alarm thresholds are compared with the stored, unconverted temperature. The high
            // alert is checked first, so it wins when both apply. Clearing the background in the
            // last branch matters because recycled holders would otherwise keep the previous row's
            // colour.
            if (userSettings.isHighAlert() && userSettings.getHighAlarmTemp() < data.getTemperature()) {
                holder.container.setBackgroundResource(R.drawable.round_solid_pink_30);
            } else if (userSettings.isLowAlert() && userSettings.getLowAlarmTemp() > data.getTemperature()) {
                holder.container.setBackgroundResource(R.drawable.round_solid_chart_blue_30);
            } else {
                holder.container.setBackground(null);
            }
        }

        @Override
        public int getItemCount() {
            // Before the first load the list is null, so the adapter reports zero rows.
            return tempRecords == null ? 0 : tempRecords.size();
        }

        public class TempViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout container;
            public TextView timeText;
            public TextView tempText;

            public TempViewHolder(View itemView) {
                super(itemView);

                container = itemView.findViewById(R.id.rlCellHistoryTemp);
                timeText = itemView.findViewById(R.id.tvTempTime);
                tempText = itemView.findViewById(R.id.tvTempNumber);
            }
        }
    }

    public class MedicineAdapter extends RecyclerView.Adapter<MedicineAdapter.MedicineViewHolder> {

        public MedicineAdapter(Context context) {
        }

        @Override
        public MedicineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_medicine, parent, false);
            return new MedicineViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MedicineViewHolder holder, int position) {
            // Only time and medicine name are shown; the query already excluded records without a
            // name.
            PersonRecord data = medicineRecords.get(position);

            holder.timeText.setText(data.getRecordTimeText());
            holder.nameText.setText(data.getMedicineName());
        }

        @Override
        public int getItemCount() {
            return medicineRecords == null ? 0 : medicineRecords.size();
        }

        public class MedicineViewHolder extends RecyclerView.ViewHolder {
            public TextView timeText;
            public TextView nameText;

            public MedicineViewHolder(View itemView) {
                super(itemView);

                timeText = itemView.findViewById(R.id.tvMedicineTime);
                nameText = itemView.findViewById(R.id.tvMedicineName);
            }
        }
    }

    /**
     * Builds a UTF-8 CSV from the shown day's tempRecords, writes it to the activity's external
     * cache directory and hands it to another app through ACTION_SEND. Writing must succeed before
     * anything is shared.
     */
    public static void shareCsv(HistoryDataFragment fragment) {
        String tempUnitName;
        if (fragment.userSettings.getTempUnit() == 1)
            tempUnitName = String.format(Locale.getDefault(), "%s(%s)",
                    fragment.getString(R.string.setting_temp_unit), fragment.getString(R.string.unit_fahrenheit));
        else
            tempUnitName = String.format(Locale.getDefault(), "%s(%s)",
                    fragment.getString(R.string.setting_temp_unit), fragment.getString(R.string.unit_celsius));

        // The header has five quoted columns: account, temperature with its unit, date, time and
        // medicine.
        String header = "";
        header += "\"";
        header += fragment.getString(R.string.register_acont);
        header += "\",\"";
        header += tempUnitName;
        header += "\",\"";
        header += fragment.getString(R.string.note_date);
        header += "\",\"";
        header += fragment.getString(R.string.note_time);
        header += "\",\"";
        header += fragment.getString(R.string.csv_medicine);
        header += "\"";

        StringBuilder csvContent = new StringBuilder(header);
        // Each temperature reading becomes one row, in the order the repository returned them.
        for (RecordEntry recordEntity : fragment.tempRecords) {
            String tempNumber;
            if(fragment.userSettings.getTempUnit() == 1)
                tempNumber = String.valueOf(app.device.AppUtils.celsiusToFahrenheit(recordEntity.getTemperature()));
            else
                tempNumber = String.valueOf(recordEntity.getTemperature());

            String medicine = "";
            // Finds a medicine record whose time text matches this reading's, ignoring case. If
            // several match, the last one in the newest-first list wins; if none match, the field
            // stays empty.
            for(int j = 0; j < fragment.medicineRecords.size(); j++) {
                PersonRecord recordMedicine = fragment.medicineRecords.get(j);
                if (recordMedicine.getRecordTimeText().equalsIgnoreCase(recordEntity.getRecordTimeText())) {
                    medicine = recordMedicine.getMedicineName();
                }
            }

            String line = "";
            line += "\n";
            line += "\"";
            // A quote inside a field is doubled, as CSV escapes it.
            line += recordEntity.getLoginName().replace("\"", "\"\"");
            line += "\",\"";
            // Written with String.valueOf at full precision and without the high or low labels,
            // unlike the on-screen value.
            line += tempNumber;
            line += "\",\"";
            line += recordEntity.getRecordDate();
            line += "\",\"";
            line += recordEntity.getRecordTimeText();
            line += "\",\"";
            line += String.valueOf(medicine).replace("\"", "\"\"");
            line += "\"";

            csvContent.append(line);
        }

        // The file name combines two labels with the shown day, so exporting the same day again
        // overwrites the earlier file, because FileOutputStream truncates it.
        String strToday = String.format(Locale.getDefault(), "%s %s(%s).csv",
                fragment.getString(R.string.temp_device_normal_short),
                fragment.getString(R.string.history_temp), fragment.selectedDateText);

        File csvFile = new File(fragment.getActivity().getExternalCacheDir(), strToday);

        try {
            // U+FEFF is written as a char, so the UTF-8 encoder emits it as the three bytes EF BB
            // BF.
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(csvFile), StandardCharsets.UTF_8);
            // byte order mark so spreadsheet apps detect UTF-8
            os.write(0xFEFF);
            os.append(csvContent.toString());
            os.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A file that could not be written is not shared.
            return;
        }

        // The read-permission flag below lets the receiving app open this content URI without
        // storage access of its own.
        Uri contentUri = app.json.AppUtils.getFileUri(fragment.getActivity(), csvFile);
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_SUBJECT, strToday);
        mIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        mIntent.setType("text/csv");
        mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(mIntent);
    }
}
