/*
 * Shows a history screen with two switchable lists: temperature readings taken from PrefStore and
 * medicine records fetched from the server in pages. onCreateView reads the date and share id
 * arguments, wires both RecyclerViews, fills the temperature list, then posts the first medicine
 * request. Each reply to handleResponse merges its page into listMedicine, asks for the next page
 * while the server reports more, and rebuilds the reversed listMedicineResult that the medicine
 * adapter displays. A broadcast receiver registered in onCreateView and removed in onDestroy
 * redraws both lists when a RECEIVER_SETTING broadcast arrives.
 */
package app.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.device.AppUtils;
import app.data.model.NotificationRequest;
import app.session.PrefStore;
import app.ui.base.MainFragment;

import com.ixmeria.tpbroadcast.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedRecordFragment extends MainFragment {

    public TextView tvHistoryTemp, tvHistoryMedicine;
    public RecyclerView rvHistoryTemp, rvHistoryMedicine;
    public TempRecyclerAdapter tempRecyclerAdapter = null;
    public MedicineRecyclerAdapter medicineRecyclerAdapter = null;

    /**
     * strDate is shown as-is in the calendar header and strShareID is sent with each medicine
     * request; both come from the fragment arguments and stay null when there are none.
     */
    public String strDate, strShareID;

    /**
     * Temperature readings in reverse order of PrefStore's readings list, bound by
     * TempRecyclerAdapter.
     */
    public List<RecordEntry> listTemp = null;
    /**
     * listMedicine collects parsed records, with each KEY_BACK page placed in front;
     * listMedicineResult is its reversed copy, rebuilt after every reply, and is the list the
     * medicine adapter binds.
     */
    public List<PersonRecord> listMedicine = null, listMedicineResult = null;

    /**
     * Set from the "next" flag of each KEY_BACK reply; while it is true, handleResponse requests
     * another page.
     */
    public boolean hasNext = false;
    public String timeStamp;

    @Override
    public boolean handleResponse(NotificationRequest notificationRequest) {

        // The base class screens the reply first, and a false result stops processing here.
        if (!super.handleResponse(notificationRequest))
            return false;

        try {
            JSONObject data = notificationRequest.data;
            // The value is unused, but getString throws JSONException when RtCode is absent, which
            // lands in the catch below and returns false.
            data.getString("RtCode");
            // optString yields an empty string for a missing status, which fails the "0000" check
            // and goes to showErrorCode.
            String status = data.optString("status");
            JSONObject dataObject = app.json.AppUtils.getReplyDataObject(data);
            // Paged requests use the tag "/v1/remote/medRecordKEY_BACK", which also matches this
            // check.
            if (notificationRequest.tag.contains("/v1/remote/medRecord")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                // If userdata is missing, jArr is null and the length() call below throws, which
                // the outer catch turns into a false return.
                JSONArray jArr = dataObject.optJSONArray("userdata");
                JSONObject jObj = null;
                if (notificationRequest.tag.contains("KEY_BACK")) {
                    // Whether the server has more records to fetch
                    hasNext = dataObject.optBoolean("next");
                    // Add all fetched items to our current list
                    List<PersonRecord> page = new ArrayList<>();
                    for (int i = 0; i < jArr.length(); i++) {
                        jObj = jArr.optJSONObject(i);
                        PersonRecord record = parseMedicine(jObj);
                        page.add(0, record);
                    }
                    // Each item went in at index 0 of page, reversing the reply, and the whole
                    // page now goes before the existing records. For reply [a, b, c] and
                    // listMedicine [x, y], page is [c, b, a] and listMedicine becomes [c, b, a, x,
                    // y].
                    listMedicine.addAll(0, page);

                } else {

                    // Reached only for tags without KEY_BACK, which requestMedRecord never sends;
                    // items are appended in reply order.
                    for (int i = 0; i < jArr.length(); i++) {
                        jObj = jArr.optJSONObject(i);
                        PersonRecord record = parseMedicine(jObj);
                        listMedicine.add(record);
                    }
                }

                if (notificationRequest.tag.contains("KEY_BACK") && hasNext) {
                    // The next page ends at the record time of listMedicine's first element, which
                    // is the last item of the reply just merged.
                    requestMedRecord(app.json.AppUtils.toTimestampString(listMedicine.get(0).getRecordTime()));
                }

                // A fresh list reversing listMedicine, so [c, b, a, x, y] is shown as [y, x, a, b,
                // c]; the adapter reads this field on each bind, so replacing the object before
                // notifying is enough.
                listMedicineResult = new ArrayList<>();
                try {
                    for(int i = listMedicine.size() - 1; i >= 0; i--) {
                        listMedicineResult.add(listMedicine.get(i));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                medicineRecyclerAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", MedRecordFragment.class.getSimpleName()));
            return false;
        }

        return true;
    }

    /**
     * Requests records from today's start up to endTimeStamp, with "-1" passed for the first page.
     * The KEY_BACK suffix in the tag routes the reply to the paging branch of handleResponse.
     */
    public final void requestMedRecord(String endTimeStamp) {

        // The first argument is the tag handleResponse checks, while the URL is built from the
        // path without the KEY_BACK suffix.
        postWithProgress("/v1/remote/medRecordKEY_BACK",
                buildUrl("/v1/remote/medRecord"),
                buildShareRequest(userSettings.getUserId(), userSettings.getToken(), strShareID, "B",
                        app.json.AppUtils.getTodayStartTimestamp(),
                        endTimeStamp));
    }

    /**
     * The chosen tab gets the solid background and color_ffffff_to_262626 text, the other gets the
     * hollow background and bright_yellow text, and only the matching RecyclerView stays visible.
     */
    public final void selectTab(boolean showTemp) {

        if (showTemp) {
            tvHistoryTemp.setTextColor(AppUtils.getColor(context, R.color.color_ffffff_to_262626));
            tvHistoryTemp.setBackgroundResource(R.drawable.round_solid_bright_y_6);
            tvHistoryMedicine.setTextColor(AppUtils.getColor(context, R.color.bright_yellow));
            tvHistoryMedicine.setBackgroundResource(R.drawable.round_hollow_bright_y_6);
            rvHistoryTemp.setVisibility(View.VISIBLE);
            rvHistoryMedicine.setVisibility(View.GONE);
        } else {
            tvHistoryTemp.setTextColor(AppUtils.getColor(context, R.color.bright_yellow));
            tvHistoryTemp.setBackgroundResource(R.drawable.round_hollow_bright_y_6);
            tvHistoryMedicine.setTextColor(AppUtils.getColor(context, R.color.color_ffffff_to_262626));
            tvHistoryMedicine.setBackgroundResource(R.drawable.round_solid_bright_y_6);
            rvHistoryTemp.setVisibility(View.GONE);
            rvHistoryMedicine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one record from a reply item: the name from "medicine" and the date parts from the
     * parsed "front_timestamp", which optString turns into an empty string when missing.
     */
    public final PersonRecord parseMedicine(JSONObject jObj){
        PersonRecord record = new PersonRecord();
        record.setMedicineName(app.json.AppUtils.getJsonString(jObj, "medicine"));
        String frontTimestamp = jObj.optString("front_timestamp");
        Date dateTime = app.json.AppUtils.parseTimestamp(frontTimestamp);
        record.fillDateParts(dateTime);
        return record;
    }

    /**
     * Rebuilds listTemp as a reversed copy of PrefStore's readings, so readings [r1, r2, r3] show
     * as [r3, r2, r1]. If readings is null, size() throws inside the try and listTemp stays empty.
     * The adapter null check lets this run before onCreateView has created the adapter.
     */
    public final void initTemp(){

        listTemp = new ArrayList<>();
        final List<RecordEntry> listInfo = PrefStore.getInstance().readings;
        try {
            for(int i = listInfo.size() - 1; i >= 0; i--) {
                RecordEntry info = listInfo.get(i);
                listTemp.add(info);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if (tempRecyclerAdapter != null){
            tempRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The tab labels switch lists; any other view goes to the base class handler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvHistoryTemp) {
            selectTab(true);
        } else if (id == R.id.tvHistoryMedicine) {
            selectTab(false);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_history_data, null);
        try {
            // Arguments are read before the views are set up, since strDate feeds the calendar
            // header and strShareID the first request.
            Bundle args = getArguments();
            if (args != null){
                strDate = args.getString("strDate");
                strShareID = args.getString("strShareID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setStatusHeight(layout);

        tvHistoryTemp = layout.findViewById(R.id.tvHistoryTemp);
        tvHistoryMedicine = layout.findViewById(R.id.tvHistoryMedicine);
        tvHistoryTemp.setOnClickListener(this);
        tvHistoryMedicine.setOnClickListener(this);

        TextView tvCalendarDate = layout.findViewById(R.id.tvCalendarDate);
        tvCalendarDate.setText(strDate);
        ImageView ivCalendarLeft = layout.findViewById(R.id.ivCalendarLeft);
        ImageView ivCalendarRight = layout.findViewById(R.id.ivCalendarRight);

        // Only the given date is shown, so the arrows for moving between days are hidden.
        ivCalendarLeft.setVisibility(View.GONE);
        ivCalendarRight.setVisibility(View.GONE);

        LinearLayoutManager tempLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        tempRecyclerAdapter = new TempRecyclerAdapter();
        rvHistoryTemp = layout.findViewById(R.id.rvHistoryTemp);
        rvHistoryTemp.setLayoutManager(tempLayoutManager);
        rvHistoryTemp.setHasFixedSize(true);
        rvHistoryTemp.setAdapter(tempRecyclerAdapter);

        LinearLayoutManager medicineLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        medicineRecyclerAdapter = new MedicineRecyclerAdapter();
        rvHistoryMedicine = layout.findViewById(R.id.rvHistoryMedicine);
        rvHistoryMedicine.setLayoutManager(medicineLayoutManager);
        rvHistoryMedicine.setHasFixedSize(true);
        rvHistoryMedicine.setAdapter(medicineRecyclerAdapter);

        initNavBar(layout, true, getString(R.string.monitor_detail_history));

        // Get History Temp
        initTemp();

        // Initialize Medicine data
        timeStamp = app.json.AppUtils.getTodayDate();

        // listMedicine must exist before the request goes out, since handleResponse adds to it
        // when the reply arrives.
        listMedicine = new ArrayList<>();
        requestMedRecord("-1");

        // Register settings update event.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_SETTING");
        // Registered here and unregistered in onDestroy.
        context.registerReceiver(settingReceiver, filter);

        return layout;
    }

    /**
     * Binds listTemp rows, showing each reading's time, its value and an alert highlight.
     */
    public class TempRecyclerAdapter extends RecyclerView.Adapter<TempRecyclerAdapter.TempViewHolder> {

        @NonNull
        @Override
        public TempViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View items = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_temp, parent, false);
            TempViewHolder holder = new TempViewHolder(items);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull TempViewHolder holder, int position) {
            RecordEntry item = listTemp.get(position);

            double dTemp = item.getTemperature();
            // Readings above 42.0 show the temp_high text and readings below 25.0 the temp_low
            // text, with no number; 42.0 and 25.0 themselves fall in the numeric branch. In
            // between, the value is converted when getTempUnit() is 1 and printed with
            // twoDecimalFormat.
            if(dTemp > 42.0){
                holder.tvTempNumber.setText(getString(R.string.temp_high));
            }else if(dTemp < 25.0){
                holder.tvTempNumber.setText(getString(R.string.temp_low));
            }else {
                if (userSettings.getTempUnit() == 1) {
                    dTemp = AppUtils.celsiusToFahrenheit(dTemp);
                }
                holder.tvTempNumber.setText(AppConfig.twoDecimalFormat.format((dTemp)));
            }
            holder.tvTempTime.setText(item.getRecordTimeText());

            // Highlight readings beyond an enabled high or low alert threshold.
            if (userSettings.isHighAlert() && userSettings.getHighAlarmTemp() < item.getTemperature()) {
                // Thresholds are compared with item.getTemperature(), not the converted dTemp, and
                // the high case wins when both apply.
                holder.rlCellHistoryTemp.setBackgroundResource(R.drawable.round_solid_pink_30);
            } else if (userSettings.isLowAlert() && userSettings.getLowAlarmTemp() > item.getTemperature()) {
                holder.rlCellHistoryTemp.setBackgroundResource(R.drawable.round_solid_chart_blue_30);
            } else {
                // Recycled rows may carry an earlier highlight, so it is cleared here.
                holder.rlCellHistoryTemp.setBackground(null);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until initTemp has created listTemp.
            return (listTemp == null) ? 0 : listTemp.size();
        }

        public class TempViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout rlCellHistoryTemp;
            public TextView tvTempTime, tvTempNumber;

            public TempViewHolder(View itemView) {
                super(itemView);
                rlCellHistoryTemp = itemView.findViewById(R.id.rlCellHistoryTemp);
                tvTempTime = itemView.findViewById(R.id.tvTempTime);
                tvTempNumber = itemView.findViewById(R.id.tvTempNumber);
            }
        }
    }

    /**
     * Binds listMedicineResult, the reversed copy of listMedicine, showing each record's time and
     * medicine name.
     */
    public class MedicineRecyclerAdapter extends RecyclerView.Adapter<MedicineRecyclerAdapter.MedicineViewHolder> {

        @NonNull
        @Override
        public MedicineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View items = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_history_medicine, parent, false);
            MedicineViewHolder holder = new MedicineViewHolder(items);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MedicineViewHolder holder, int position) {
            PersonRecord item = listMedicineResult.get(position);
            holder.tvMedicineTime.setText(item.getRecordTimeText());
            holder.tvMedicineName.setText(item.getMedicineName());
        }

        @Override
        public int getItemCount() {
            // Zero until the first medicine reply builds listMedicineResult.
            return (listMedicineResult == null) ? 0 : listMedicineResult.size();
        }

        public class MedicineViewHolder extends RecyclerView.ViewHolder {
            public TextView tvMedicineTime, tvMedicineName;

            public MedicineViewHolder(View itemView) {
                super(itemView);
                tvMedicineTime = itemView.findViewById(R.id.tvMedicineTime);
                tvMedicineName = itemView.findViewById(R.id.tvMedicineName);
            }
        }
    }

    /**
     * Only redraws the bound rows so they re-read userSettings; neither list is reloaded.
     */
    public final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_SETTING".equals(action)) {
                tempRecyclerAdapter.notifyDataSetChanged();
                medicineRecyclerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because unregisterReceiver throws IllegalArgumentException for a
            // receiver that is not registered, as when onCreateView never ran.
            context.unregisterReceiver(settingReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
