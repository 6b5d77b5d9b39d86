/*
 * Shows one day's temperature records for the signed-in user as a line chart, with that day's
 * notes listed below it in a RecyclerView whose header holds the chart and its controls.
 * setSelectedDate turns the chosen day into year-month-day text, and loadChartData and loadNotes
 * use that text to query UserRepository. entries and records are kept in the same order, so a
 * tapped chart point maps back to its record for the popup and the add-note button. Live records
 * reach onRecordAdded and are appended when they match the selected day; a record past
 * nextMidnight moves the view on to the new day instead. A broadcast receiver registered in
 * onCreateView and unregistered in onDestroy rebuilds axes, limit lines and data whenever either
 * settings action arrives.
 */
package app.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.json.AppUtils;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.account.UserRepository;
import app.medicine.note.HistoryDataFragment;
import app.medicine.note.MedicineNoteFragment;
import app.ui.adapter.HeaderWrapperAdapter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.haibin.calendarview.CalendarUtil;
import com.ixmeria.temppal3.myclass.ScrollGridLayoutManager;
import com.ixmeria.tpbroadcast.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chart screen built on CalendarFragment; userSettings, chart, todayDate, selectedDate, navigator
 * and context are inherited, and most methods here read them without null checks, so they rely on
 * onCreateView having run with userSettings set.
 */
public class HomeChartFragment extends CalendarFragment {
    public TextView dateTextView;
    public TextView oneDayButton;
    public TextView morningButton;
    public TextView afternoonButton;
    public LinearLayout moveUI;
    public TextView moveTime;
    public TextView moveTemp;
    public LinearLayout addNoteButton;

    /**
     * Zero-padded year-month-day text of the shown day; it is the header label, the key for both
     * repository queries and the value compared with each live record's date.
     */
    public String selectedDateText;

    /**
     * Chart points, x from getRecordForOneDay and y in the user's temperature unit; null until the
     * first loadChartData, which onRecordAdded checks before appending.
     */
    public ArrayList<Entry> entries = null;
    /**
     * Records of the shown day, in the same order as entries.
     */
    public List<RecordEntry> records = null;

    /**
     * Record behind the highlighted point, or null when nothing is highlighted; the add-note click
     * does nothing while it is null.
     */
    public RecordEntry selectedRecord;
    /**
     * Start of tomorrow, set in onCreateView; onRecordAdded compares each record's time against it
     * to detect the day rolling over.
     */
    public Calendar nextMidnight;

    public ScrollGridLayoutManager mLayoutManager = null;
    public NoteAdapter mNoteAdapter = null;
    /**
     * Notes of the shown day, read directly by NoteAdapter; null counts as an empty list.
     */
    public List<PersonRecord> notes = null;

    /**
     * Both actions lead to the same full refresh of axes, limit lines and data.
     */
    public final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_SETTING".equals(action) || "RECEIVER_SETTING_ONLY_HOME".equals(action)) {
                refreshAll();
            }
        }
    };

    @Override
    public void onTouchStateChanged(boolean released) {
        // A press (released false) turns off both the outer pager's swiping and the list's
        // vertical scrolling, so a drag across the chart moves the highlight instead of the page;
        // release turns both back on.
        if(!released){
            if(HomeFragment.pager != null){
                HomeFragment.pager.setUserInputEnabled(false);
            }

            mLayoutManager.setCanVerticalScroll(false);
        }else{
            if(HomeFragment.pager != null){
                HomeFragment.pager.setUserInputEnabled(true); //Viewpager scroll ok
            }

            mLayoutManager.setCanVerticalScroll(true);
        }
    }

    @Override
    public void onHomeViewReady() {
        resetToday();
        // As in onCreateView, nothing is loaded without userSettings.
        if(userSettings == null){
            return;
        }
        // Returns to today on each call.
        setSelectedDate(todayDate);

        setupAxes();

        updateLimitLines();
    }

    @Override
    public void onHomeHiddenChanged(boolean hidden) {
        app.device.AppUtils.debugLog("SHomeChartFragment onHiddenChangedSub = " + hidden);
        // Notes are reloaded each time the screen is shown again, so the list reflects notes saved
        // while it was hidden.
        if(!hidden) {
            loadNotes();
        }
    }

    private void refreshAll(){
        // Axes and limit lines come before the data reload; highlightTimeRange(1) then restyles
        // the buttons as one-day and clears the highlight, but leaves the x-axis range as it was.
        setupAxes();

        updateLimitLines();

        loadChartData();

        highlightTimeRange(1);
    }

    @Override
    public void onDateSelected() {
        setSelectedDate(selectedDate);
    }

    public void updateLimitLines(){
        // Old limit lines are removed first, so repeated calls replace the lines instead of
        // stacking duplicates.
        chart.getAxisLeft().removeAllLimitLines();
        chart.invalidate();

        if(userSettings.isHighAlert()){
            // Unit 1 is shown in Fahrenheit, so the stored alarm temperatures are converted first;
            // any other unit uses them unchanged.
            if(userSettings.getTempUnit() == 1){
                addHighLimitLine(app.device.AppUtils.celsiusToFahrenheit(userSettings.getHighAlarmTemp()));
            }else{
                addHighLimitLine(userSettings.getHighAlarmTemp());
            }
        }

        if(userSettings.isLowAlert()){
            if(userSettings.getTempUnit() == 1){
                addLowLimitLine(app.device.AppUtils.celsiusToFahrenheit(userSettings.getLowAlarmTemp()));
            }else{
                addLowLimitLine(userSettings.getLowAlarmTemp());
            }
        }
    }

    /**
     * Update data with a record to chart if it belongs to the selected date
     * @param record RecordEntry
     */
    @Override
    public void onRecordAdded(RecordEntry record) {
        // Records for any login other than the current user are dropped, and all of them while
        // there is no current user.
        if(userSettings == null || !record.getLoginName().equalsIgnoreCase(userSettings.getUserName())){
            return;
        }

        // Before the first loadChartData both lists are null and the record is dropped.
        if(records != null && entries != null){
            // 맨 마지막의 차트 아이템과 현재 세팅된 시간이 다르면?? 0:00시 --- 23:59분 --- 다음날 00:00시 ... 연속되는 시간을 만들어 주기 위해 현재날로 바꿔준다.
            if(record.getRecordDate().equalsIgnoreCase(selectedDateText)) {
                // The record is added to both lists, keeping their indexes aligned, with the same
                // unit conversion that loadChartData applies.
                records.add(record);

                if(userSettings.getTempUnit() == 0){
                    entries.add(new Entry(record.getRecordForOneDay(), (float) record.getTemperature()));
                }else{
                    entries.add(new Entry(record.getRecordForOneDay(), (float) app.device.AppUtils.celsiusToFahrenheit(record.getTemperature())));
                }

                // update realtime chart
                chart.notifyDataSetChanged();
                chart.invalidate();
            }else{
                long nextMidnightMillis = nextMidnight.getTimeInMillis();
                long recordMillis = record.getRecordTimeMilli();
                // nextMidnight holds the start of tomorrow, so a negative millisToMidnight means
                // the record was taken at or after the next midnight. For example, a record five
                // seconds past midnight gives millisToMidnight = -5000. The chart then rolls over
                // to the new day and the boundary moves on by one day. A record from any other
                // earlier date is ignored.
                long millisToMidnight = nextMidnightMillis - recordMillis;
                if(millisToMidnight < 0){
                    resetToday();
                    setSelectedDate(todayDate);
                    setupAxes();

                    AppUtils.getStartOfToday();
                    nextMidnight = AppUtils.getStartOfTomorrow();
                }
            }
        }
    }

    /**
     * Handle when a record is not selected
     */
    @Override
    public void onNothingSelected() {
        // Hides the popup and disables the add-note button, restoring its disabled background, so
        // a note cannot be added for a point that is no longer highlighted.
        moveUI.setVisibility(View.INVISIBLE);
        addNoteButton.setEnabled(false);
        addNoteButton.setBackgroundResource(R.drawable.round_solid_add_history);

        selectedRecord = null;
    }

    /**
     * Handle when a record is selected
     * @param e Entry
     * @param h Highlight
     */
    @Override
    public void onValueSelected(final Entry e, Highlight h) {
        // entries and records are filled in the same order, both in loadChartData and in
        // onRecordAdded, so an entry's index in entries is the index of its record in records.
        // Appending to one list without the other would select the wrong record here.
        int index = entries.indexOf(e);
        selectedRecord = records.get(index);

        moveTime.setText(selectedRecord.getRecordTimeText());
        moveUI.setVisibility(View.VISIBLE);

        // tmp is the stored value, while the shown number is the entry's y in the display unit;
        // the 42.0 and 25.0 bounds apply to the stored value, so a stored 43.0 shows the temp_high
        // text instead of a number.
        double tmp = selectedRecord.getTemperature();

        if(tmp > 42.0){
            moveTemp.setText(getString(R.string.temp_high));
        }else if(tmp < 25.0){
            moveTemp.setText(getString(R.string.temp_low));
        }else{
            moveTemp.setText(String.valueOf(e.getY()));
        }

        // The high alarm is checked first, then the low one; inside the limits the text is green
        // whenever either alert is on, and only with both alerts off does the colour come from
        // getTempColor.
        if(userSettings.isHighAlert() && userSettings.getHighAlarmTemp() < tmp) { // 고온알람
            moveTemp.setTextColor(app.device.AppUtils.getColor(context, R.color.main_pink));
        }else if(userSettings.isLowAlert() && userSettings.getLowAlarmTemp() > tmp) { // 저온알람
            moveTemp.setTextColor(app.device.AppUtils.getColor(context, R.color.main_blue));
        }else if(userSettings.isHighAlert() || userSettings.isLowAlert()){
            moveTemp.setTextColor(app.device.AppUtils.getColor(context, R.color.company_green));
        }else{
            moveTemp.setTextColor(AppUtils.getTempColor(context, tmp));
        }

        int popupWidth = moveUI.getWidth();
        int screenWidth = app.device.AppUtils.getScreenWidth();

        // popupWidth is the popup's own width. The popup is centred on the touched x and clamped
        // to the screen. For example, with width 200 and screen 1080, a touch at 500 puts it at
        // 400, and a touch at 1000 (past 980) pins it at 880.
        if(h.getXPx() < (float)popupWidth/2.0f){
            moveUI.setX(0);
        }else if(h.getXPx() > (float)screenWidth - ((float)popupWidth/2.0f)){
            moveUI.setX((float)screenWidth - (float)popupWidth);
        }else{
            moveUI.setX(h.getXPx() - ((float)popupWidth/2.0f));
        }

        addNoteButton.setEnabled(true);
        addNoteButton.setBackgroundResource(R.drawable.ripple_btn_solid_green_30);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any id not handled here goes to the superclass.
        int id = v.getId();
        if(id == R.id.tvCalendarDate){
            showCalendarDialog(101);
        }else if(id == R.id.ivCalendarLeft){
            // The left arrow is always allowed; the right arrow moves forward only when
            // CalendarUtil.differ(todayDate, selectedDate) is positive, and otherwise the click
            // does nothing.
            selectedDate = CalendarUtil.getPreCalendar(selectedDate);

            setSelectedDate(selectedDate);
        }else if(id == R.id.ivCalendarRight){
            if(CalendarUtil.differ(todayDate, selectedDate) > 0){
                selectedDate = CalendarUtil.getNextCalendar(selectedDate);
                setSelectedDate(selectedDate);
            }
        }else if(id == R.id.tvOneDay){
            // The x axis spans 0 to 86400, the seconds in a day, so 43200 splits it at noon:
            // one-day shows 0..86400, morning 0..43200 and afternoon 43200..86400.
            highlightTimeRange(1);
            AxisBase xAxis = chart.getXAxis();

            // Set All
            xAxis.setAxisMinimum(0.0f);
            xAxis.setAxisMaximum(86400.0f);
            chart.invalidate();
        }else if(id == R.id.tvMorning){
            highlightTimeRange(2);
            AxisBase xAxis = chart.getXAxis();

            // Set morning
            xAxis.setAxisMinimum(0.0f);
            xAxis.setAxisMaximum(43200.0f);
            chart.invalidate();
        }else if(id == R.id.tvAfternoon){
            highlightTimeRange(3);
            AxisBase xAxis = chart.getXAxis();

            // Set afternoon
            xAxis.setAxisMinimum(43200.0f);
            xAxis.setAxisMaximum(86400.0f);
            chart.invalidate();
        }else if(id == R.id.llAddNote){

            // The button is disabled without a highlighted point, and this check also guards the
            // click.
            if(selectedRecord != null) {
                // 이미 이 시간에 노트가 있는지 검사
                for (int i = 0; i < notes.size(); i++) {
                    if (notes.get(i).getRecordTimeText().equalsIgnoreCase(selectedRecord.getRecordTimeText())) {

                        // 해당 시간에 이미 존재하는 메모의 id 값을 보낸다
                        int noteId = notes.get(i).getNoteId();
                        Fragment noteFragment = MedicineNoteFragment.newInstance(noteId, new Date(), "", "", "", "");
                        navigator.start(noteFragment);

                        // 노트를 발견한 경우는 반복문과 함수를 모두 종료한다.
                        return;
                    }
                }

                // No note exists at this time, so -1 opens a new note prefilled with the record's
                // time, date and time text.
                Fragment noteFragment = MedicineNoteFragment.newInstance(-1, selectedRecord.getRecordTime(), selectedRecord.getRecordDate(), selectedRecord.getRecordTimeText(), "", "");
                navigator.start(noteFragment);
            }
        }else if(id == R.id.llHistory){
            // The history screen receives the shown day's text under the key "strDate".
            String strDate = selectedDateText;

            Fragment nextFrag = new HistoryDataFragment();
            Bundle args = new Bundle();
            args.putString("strDate", strDate);
            nextFrag.setArguments(args);
            navigator.start(nextFrag);

        }else{
            super.onClick(v);
        }
    }

    public final void setSelectedDate(com.haibin.calendarview.Calendar calendar){
        // Both loads below read selectedDateText, so it must be set before they run.
        selectedDateText = String.format(Locale.getDefault(), "%04d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay());
        dateTextView.setText(selectedDateText);

        loadChartData();
        loadNotes();
    }

    public final void loadNotes(){
        // The list is replaced before the inner adapter is notified, so the adapter always reads
        // the current list.
        notes = UserRepository.INSTANCE.findNotesOnDate(userSettings.getUserName(), selectedDateText);
        mNoteAdapter.notifyDataSetChanged();
    }

    public final void loadChartData(){
        // Both lists are rebuilt from scratch, which drops earlier live appends and makes any
        // previous highlight index stale.
        records = UserRepository.INSTANCE.findRecordsOnDate(userSettings.getUserName(), selectedDateText, true);
        entries = new ArrayList<>();

        if(userSettings.getTempUnit() == 0){
            for (int i = 0; i < records.size(); i++) {
                RecordEntry entry = records.get(i);
                entries.add(new Entry(entry.getRecordForOneDay(), (float)entry.getTemperature()));
            }
        }else{
            for (int i = 0; i < records.size(); i++) {
                RecordEntry entry = records.get(i);
                entries.add(new Entry(entry.getRecordForOneDay(), (float) app.device.AppUtils.celsiusToFahrenheit(entry.getTemperature())));
            }
        }

        // A single data set labelled "temp" holds every entry; its look comes from the inherited
        // styleDataSet.
        LineDataSet dataSet = new LineDataSet(entries, "temp");

        styleDataSet(dataSet);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        LineData data = new LineData(dataSets);

        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    /**
     * Type 2 marks morning and type 3 afternoon as selected; any other value, including 1, marks
     * one-day.
     */
    public final void highlightTimeRange(int type){
        // Clear highlighted value
        chart.highlightValue(null, true);

        if(type == 2){
            morningButton.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
            morningButton.setBackgroundResource(R.drawable.round_solid_bright_y_6);

            afternoonButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            afternoonButton.setBackground(null);

            oneDayButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            oneDayButton.setBackground(null);
        }else if(type == 3){
            morningButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            morningButton.setBackground(null);

            afternoonButton.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
            afternoonButton.setBackgroundResource(R.drawable.round_solid_bright_y_6);

            oneDayButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            oneDayButton.setBackground(null);
        }else{
            morningButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            morningButton.setBackground(null);

            afternoonButton.setTextColor(app.device.AppUtils.getColor(context, R.color.bright_yellow));
            afternoonButton.setBackground(null);

            oneDayButton.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
            oneDayButton.setBackgroundResource(R.drawable.round_solid_bright_y_6);
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The chart and its controls live in a separately inflated header view that
        // HeaderWrapperAdapter places above the notes, so they scroll together with the list.
        View view = inflater.inflate(R.layout.fragment_home_chart, container, false);

        android.view.LayoutInflater mInflater = (android.view.LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View headerView = mInflater.inflate(R.layout.header_chart, null);

        ImageView ivCalendarLeft = headerView.findViewById(R.id.ivCalendarLeft);
        ImageView ivCalendarRight = headerView.findViewById(R.id.ivCalendarRight);
        LinearLayout llHistory = headerView.findViewById(R.id.llHistory);

        ivCalendarLeft.setOnClickListener(this);
        ivCalendarRight.setOnClickListener(this);
        llHistory.setOnClickListener(this);

        dateTextView = headerView.findViewById(R.id.tvCalendarDate);

        oneDayButton = headerView.findViewById(R.id.tvOneDay);
        morningButton = headerView.findViewById(R.id.tvMorning);
        afternoonButton = headerView.findViewById(R.id.tvAfternoon);

        moveUI = headerView.findViewById(R.id.llMove);
        moveTime = headerView.findViewById(R.id.tvMoveTime);
        moveTemp = headerView.findViewById(R.id.tvMoveTemp);

        // chart and the header views must be assigned before setupChart and setSelectedDate below,
        // which use them.
        chart = headerView.findViewById(R.id.lcTempChart);
        addNoteButton = headerView.findViewById(R.id.llAddNote);

        float density = context.getResources().getDisplayMetrics().density;
        // 12 times density in pixels equals 12dp, so the date text ignores the user's font scale,
        // unlike an sp size.
        dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density);

        dateTextView.setOnClickListener(this);
        oneDayButton.setOnClickListener(this);
        morningButton.setOnClickListener(this);
        afternoonButton.setOnClickListener(this);
        addNoteButton.setOnClickListener(this);

        RecyclerView mRecyclerView = view.findViewById(R.id.rvNoteOfDay);
        mNoteAdapter = new NoteAdapter(context);

        // One column; vertical scrolling on this manager is switched by onTouchStateChanged.
        mLayoutManager = new ScrollGridLayoutManager(context, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off because the list scrolls itself, header included.
        mRecyclerView.setNestedScrollingEnabled(false);

        HeaderWrapperAdapter adapter = new HeaderWrapperAdapter(mNoteAdapter);
        adapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);

        // Set fixed size of chart
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(context, 360));
        // The chart gets a fixed 360dp height at full width.
        chart.setLayoutParams(params);

        // Chart style
        setupChart();

        // Without userSettings nothing is loaded, and nextMidnight stays null. onRecordAdded
        // drops live records then.
        if(userSettings != null){
            setupAxes();
            setSelectedDate(todayDate); // On today
            updateLimitLines();

            AppUtils.getStartOfToday();
            nextMidnight = AppUtils.getStartOfTomorrow();
        }

        IntentFilter filters = new IntentFilter();
        filters.addAction("RECEIVER_SETTING_ONLY_HOME");
        filters.addAction("RECEIVER_SETTING");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of this receiver.
        context.registerReceiver(settingReceiver, filters, Context.RECEIVER_NOT_EXPORTED);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws when the receiver is not registered, and the exception is
        // caught and printed so teardown still finishes.
        try{
            context.unregisterReceiver(settingReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows one row per note from the outer notes field; its constructor keeps nothing from the
     * context it is given.
     */
    public class NoteAdapter extends RecyclerView.Adapter {
        public NoteAdapter(Context context) {
        }

        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView timeName;
            public TextView medicineName;
            public TextView noteContent;
            public ImageView edit;

            public NoteViewHolder(View itemView) {
                super(itemView);

                timeName = itemView.findViewById(R.id.tvNoteTime);
                medicineName = itemView.findViewById(R.id.tvNoteMedicine);
                noteContent = itemView.findViewById(R.id.tvNoteNote);
                edit = itemView.findViewById(R.id.ivNoteEdit);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_home_note, parent, false);
            NoteViewHolder vh = new NoteViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Views are recycled, so each optional field sets its visibility both ways; an empty
            // medicine name or note text hides that view.
            PersonRecord item = notes.get(position);

            NoteViewHolder vh = (NoteViewHolder) holder;
            vh.timeName.setText(item.getRecordTimeText());

            String medicine = item.getMedicineName();
            String word = item.getNoteContent();

            if(TextUtils.isEmpty(medicine)){
                vh.medicineName.setVisibility(View.GONE);
            }else{
                vh.medicineName.setVisibility(View.VISIBLE);
                vh.medicineName.setText(medicine);
            }

            if(TextUtils.isEmpty(word)){
                vh.noteContent.setVisibility(View.GONE);
            }else{
                vh.noteContent.setVisibility(View.VISIBLE);
                vh.noteContent.setText(word);
            }

            // The note id stored as the tag is what editClickListener reads back.
            vh.edit.setTag(item.getNoteId());
            vh.edit.setOnClickListener(editClickListener);
        }

        @Override
        public int getItemCount() {
            // Before the first loadNotes the list is null and the adapter shows no rows.
            if(notes == null){
                return 0;
            }else{
                return notes.size();
            }
        }
    }

    /**
     * Shared by every note row; it unboxes the tag set in onBindViewHolder and opens that existing
     * note for editing.
     */
    public View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int noteId = (int) view.getTag();
            Fragment noteFragment = MedicineNoteFragment.newInstance(noteId, new Date(), "", "", "", "");
            navigator.start(noteFragment);
        }
    };
}
