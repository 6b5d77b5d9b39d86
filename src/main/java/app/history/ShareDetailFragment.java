/*
 * Shows one shared person's temperature readings for today as a line chart, keeps them current and
 * can hand them to a history screen. onCreateView reads the person from a JSON argument, builds
 * the views and chart, and then resetToToday sends the first backward request. handleResponse
 * prepends older pages until the server's "next" flag is false; after that, RefreshTask polls
 * forward from the newest record. Every response works on the shared list data, which rebuildChart
 * turns into chart entries in the same order, so a tapped point maps back to its record by index.
 * A "RECEIVER_SETTING" broadcast reloads the settings, limit lines and chart.
 */
package app.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.AppUtils;
import app.data.account.PersonRecord;
import app.data.account.RecordEntry;
import app.data.model.NotificationRequest;
import app.session.PrefStore;
import app.ui.base.TemperatureChartActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.ixmeria.temppal3.myclass.SCustomScrollView;
import com.ixmeria.tpbroadcast.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chart view and the helpers it calls here (loadSettings, setupAxes, styleDataSet, the
 * limit-line adders, request senders and userSettings) come from TemperatureChartActivity.
 */
public class ShareDetailFragment extends TemperatureChartActivity {

    public SCustomScrollView scrollView;

    public TextView date;
    public TextView oneDay;
    public TextView morning;
    public TextView afternoon;
    public LinearLayout move;
    public TextView moveTime;
    public TextView moveTemp;
    public LinearLayout history;

    // chart
    public ArrayList<Entry> values = null;
    /**
     * Records for strDate, oldest first; after rebuildChart, data.get(i) is the record behind
     * values.get(i). resetToToday swaps in a new list rather than clearing this one, so a list
     * handed out earlier keeps its old contents.
     */
    public List<RecordEntry> data = new ArrayList<>();
    /**
     * Set from the "next" flag of each backward page; while it is true, RefreshTask sends no
     * forward request.
     */
    public boolean isMore = false;

    // data
    public String strFriendID = "";
    /**
     * Sent in every detail request to choose whose readings come back, and passed on to the
     * history screen.
     */
    public String strShareID = "";
    public String strDisplayName = "";
    public String strPhotoUrl = "";

    /**
     * Day on display, compared with today's date by RefreshTask and rebuildChart to notice that
     * the day has changed.
     */
    public String strDate;
    public RecordEntry selectedEntry;
    /**
     * Coordinates as "lat,lon" text, or null when no record has usable coordinates, in which case
     * onRightNavClick does nothing.
     */
    public String strMapAddress;

    public Timer refreshTimer;

    /**
     * Non-null once the history screen has been opened; rebuildChart then pushes each refresh to
     * it as well.
     */
    public MedRecordFragment historyFragment = null;

    // ===== Entry Point =====

    /**
     * 從 arguments 取出分享對象的資料，建立畫面並開始抓取今日的溫度紀錄。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_detail, container, false);

        // If parsing fails partway, the fields read so far keep their values and the rest stay "",
        // e.g. an error on "display_name" leaves the name and photo empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                String strJoData = bundle.getString("BUNDLE_KEY_JO_DATA", "");
                JSONObject jo = new JSONObject(strJoData);
                strFriendID = AppUtils.getJsonString(jo, "friend_id");
                strShareID = AppUtils.getJsonString(jo,"share_id");
                strDisplayName = AppUtils.getJsonString(jo, "display_name");
                strPhotoUrl = AppUtils.buildPhotoUrl(jo, "photo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setStatusHeight(view);

        CircleImageView photoImage = view.findViewById(R.id.ivSharePhoto);
        ImageLoader.getInstance().displayImage(strPhotoUrl, photoImage);
        TextView displayNameText = view.findViewById(R.id.tvShareDisplayName);
        displayNameText.setText(strDisplayName);
        scrollView = view.findViewById(R.id.svShareDetail);
        date = view.findViewById(R.id.tvShareCalendarDate);
        oneDay = view.findViewById(R.id.tvShareOneDay);
        morning = view.findViewById(R.id.tvShareMorning);
        afternoon = view.findViewById(R.id.tvShareAfternoon);
        move = view.findViewById(R.id.llShareMove);
        moveTime = view.findViewById(R.id.tvShareMoveTime);
        moveTemp = view.findViewById(R.id.tvShareMoveTemp);
        chart = view.findViewById(R.id.lcTempChart);
        history = view.findViewById(R.id.llShareHistory);

        oneDay.setOnClickListener(this);
        morning.setOnClickListener(this);
        afternoon.setOnClickListener(this);
        history.setOnClickListener(this);

        // The chart height is 360 scaled by AppUtils.scaleByScreenWidth, so it follows the screen
        // width.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.scaleByScreenWidth(360));
        chart.setLayoutParams(lparams);
        initNavBarWithRight(view, true, getString(R.string.monitor_title), 1);
        setupChart();
        refreshSettings();

        // data is still the empty initial list here, so this draws an empty chart before
        // resetToToday starts the first request.
        rebuildChart();
        resetToToday();

        // Refresh every 30s
        refreshTimer = new Timer(true);
        // The timer is a daemon, so it never keeps the process alive. The first poll runs 30 s
        // after creation and then every 30 s (30000 ms), timed on the timer's own thread and run
        // on the main thread, until onDestroy cancels it.
        refreshTimer.schedule(new RefreshTask(), 30000, 30000);

        // 註冊 Setting receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_SETTING");
        // Paired with the unregister in onDestroy.
        context.registerReceiver(settingReceiver, filter);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 銷毀自動刷新計時器
        refreshTimer.cancel();

        try {
            // Android throws IllegalArgumentException when the receiver is not registered, hence
            // the catch.
            context.unregisterReceiver(settingReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 設定變更的 Receiver
    public final BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The order matters: refreshSettings loads the new unit, so the limit lines and the
            // chart values that follow are converted with it, and selectTab then clears any
            // highlight and marks the one-day tab.
            if ("RECEIVER_SETTING".equals(action)) {
                refreshSettings();
                updateLimitLines();
                rebuildChart();
                selectTab(1);
            }
        }
    };

    // ===== Network =====

    public final void requestBackward(String strTime) {
        // The path acts as the request tag. handleResponse tells pages apart with
        // contains("/v1/remote/detail") and contains("KEY_BACK"), so both substrings must stay.
        // The URL is the same for both directions.
        String path = "/v1/remote/detailKEY_BACK";
        String url = buildUrl("/v1/remote/detail");
        // "B" asks for records older than strTime within today; "-1" as strTime requests the first
        // page.
        JSONObject data = buildShareSyncRequest(userSettings.getUserId(), userSettings.getToken(),
                strShareID, "B",
                AppUtils.getTodayStartTimestamp(), strTime);
        postWithProgress(path, url, data);
    }

    private void requestForward(String strTime) {
        // Same URL as the backward request; the "KEY_FORWARD" tag routes the reply to the append
        // branch in handleResponse.
        String path = "/v1/remote/detailKEY_FORWARD";
        String url = buildUrl("/v1/remote/detail");
        JSONObject data = buildShareSyncRequest(userSettings.getUserId(), userSettings.getToken(),
                strShareID, "F",
                AppUtils.getTodayStartTimestamp(), strTime);
        sendRequest(path, url, data, false);
    }

    @Override
    public boolean handleResponse(NotificationRequest request) {
        // Responses the base class rejects are not handled here.
        if (!super.handleResponse(request)) return false;
        try {
            JSONObject jo = request.data;
            // throws when RtCode is missing
            jo.getString("RtCode");
            String status = jo.optString("status");

            JSONObject replyData = AppUtils.getReplyDataObject(jo);

            if (request.tag.contains("/v1/remote/detail")) {
                // On a non-"0000" status the error is shown and data is left as it was.
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }
                JSONArray rows = replyData.optJSONArray("userdata");

                // Rows are reversed before going in front of the existing records: rows r0, r1, r2
                // become r2, r1, r0 ahead of data.
                if (request.tag.contains("KEY_BACK")) {
                    isMore = replyData.optBoolean("next");
                    List<RecordEntry> list = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        RecordEntry e = parseRecord(rows.optJSONObject(i));
                        list.add(0, e);
                    }
                    data.addAll(0, list);
                } else {
                    // Forward rows are appended in the order received.
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject info = rows.optJSONObject(i);

                        RecordEntry record = parseRecord(info);
                        data.add(record);
                    }
                    // A poll may find no rows while today's list is still empty.
                    if (!data.isEmpty()) {
                        isFresh(AppUtils.toTimestampString(data.get(data.size() - 1).getRecordTime()));
                    }
                }

                // Each backward page with "next" true asks for the following page, using the
                // oldest record's time as the cursor, so pages keep chaining until the server says
                // there are none left.
                if (request.tag.contains("KEY_BACK") && isMore)
                    requestBackward(AppUtils.toTimestampString(data.get(0).getRecordTime()));

                // The map shows the newest record whose coordinates are both present and non-zero.
                strMapAddress = null;
                // The last matching record in list order wins. optDouble gives NaN for a missing
                // key, and NaN passes the != 0 tests, so the isNaN check is what rules such
                // records out.
                for (RecordEntry r : data)
                    if (r.latitude != 0 && r.longitude != 0 && !Double.isNaN(r.latitude + r.longitude))
                        strMapAddress = String.format(Locale.getDefault(), "%s,%s", r.latitude, r.longitude);

                // The chart is rebuilt before the limit lines, and both are redrawn after every
                // detail reply, backward or forward.
                rebuildChart();
                updateLimitLines();

                if (request.tag.contains("KEY_FORWARD") && !data.isEmpty()) isFresh(AppUtils.toTimestampString(data.get(data.size() - 1).getRecordTime()));
            }
            // Tags other than the detail path also end here and report success.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", ShareDetailFragment.class.getSimpleName()));
        }
        // Reached only after an exception while reading the reply.
        return false;
    }

    @Override
    public void onRightNavClick() {
        // Opens a map page for the stored coordinates through an ACTION_VIEW intent; does nothing
        // while strMapAddress is null or empty.
        if (!TextUtils.isEmpty(strMapAddress)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(String.format(Locale.getDefault(), "https://www.google.com.tw/maps/place/%s", strMapAddress)));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The x range shown is 0 to 3600 * 24 = 86400 for the whole day, 0 to 43200 for the
        // morning and 43200 to 86400 for the afternoon.
        if (id == R.id.tvShareOneDay) {
            selectTab(1);

            AxisBase xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(3600 * 24);
            chart.invalidate();

        } else if (id == R.id.tvShareMorning) {
            selectTab(2);

            AxisBase xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(0f);
            xAxis.setAxisMaximum(3600 * 12);
            chart.invalidate();

        } else if (id == R.id.tvShareAfternoon) {
            selectTab(3);

            AxisBase xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(3600 * 12);
            xAxis.setAxisMaximum(3600 * 24);
            chart.invalidate();

        } else if (id == R.id.llShareHistory) {
            // MedRecordFragment reads the list through PrefStore. rebuildChart keeps this reference
            // current while historyFragment is set.
            PrefStore.getInstance().readings = data;
            // The fragment is stored only after its arguments are set, so rebuildChart never sees
            // one without strDate and strShareID.
            historyFragment = null;
            MedRecordFragment fragment = new MedRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("strDate", strDate);
            bundle.putString("strShareID", strShareID);
            fragment.setArguments(bundle);
            historyFragment = fragment;
            // The history screen starts with strDate and strShareID from this screen.
            navigator.start(historyFragment);

        } else {
            super.onClick(v);
        }
    }

    // ===== Helper =====

    // Settings may change the unit, so they are read again and the Y axis follows the unit.
    public final void refreshSettings() {
        // Called again on each settings broadcast.
        loadSettings();
        setupAxes();
    }

    public final void resetToToday() {
        // Init state
        strDate = AppUtils.getTodayDate();
        date.setText(strDate);
        // A fresh list, not a clear, so a list PrefStore already holds is left untouched.
        data = new ArrayList<RecordEntry>();
        // "-1" asks for the newest page of today; handleResponse chains older pages from there.
        requestBackward("-1");
    }

    public final void rebuildChart() {

        // Rebuilt from scratch in data order so that onValueSelected can find a record by the same
        // index.
        values = new ArrayList<Entry>();

        // 攝氏
        if (userSettings.getTempUnit() == 0) {
            for (int i = 0; i < data.size(); i++) {
                RecordEntry entry = data.get(i);
                values.add(new Entry(entry.getRecordForOneDay(), (float) entry.getTemperature()));
            }
        // 華氏
        } else {
            for (int i = 0; i < data.size(); i++) {
                RecordEntry entry = data.get(i);
                // 转为华氏
                values.add(new Entry(entry.getRecordForOneDay(),
                        (float) app.device.AppUtils.celsiusToFahrenheit(entry.getTemperature())));
            }
        }

        LineDataSet dataset = new LineDataSet(values, "temp");

        // style
        styleDataSet(dataset);

        List<ILineDataSet> chartSets = new ArrayList<ILineDataSet>();
        chartSets.add(dataset);

        LineData linedata = new LineData(chartSets);
        chart.setData(linedata);
        chart.notifyDataSetChanged();
        chart.invalidate();

        // Notify MedRecordFragment
        if (null != historyFragment) {

            PrefStore.getInstance().readings = data;

            MedRecordFragment fragment = historyFragment;
            if (!AppUtils.getTodayDate().equalsIgnoreCase(fragment.strDate)) {
                // 日期已變更，重新抓取今日紀錄
                fragment.strDate = AppUtils.getTodayDate();
                fragment.listMedicine = new ArrayList<>();
                fragment.requestMedRecord("-1");
            } else {
                fragment.initTemp();
                List<PersonRecord> records = fragment.listMedicine;
                String strLastTime = records.isEmpty() ? "-1" : AppUtils.toTimestampString(records.get(records.size() - 1).getRecordTime());
                fragment.sendRequest("/v1/remote/medRecordKEY_FORWARD", fragment.buildUrl("/v1/remote/medRecord"),
                        fragment.buildShareRequest(fragment.userSettings.getUserId(), fragment.userSettings.getToken(),
                                fragment.strShareID, "F",
                                AppUtils.getTodayStartTimestamp(), strLastTime), false);
            }
        }
    }

    public final boolean isFresh(String strDateTime) {
        Date recordDate = AppUtils.parseTimestamp(strDateTime);

        Date now = new Date();
        // True when the time is less than 100000 ms (100 s) ago: a record 90 s old gives true, one
        // 2 minutes old gives false.
        return now.getTime() - recordDate.getTime() < 100000L;
    }

    public final RecordEntry parseRecord(JSONObject jo) {
        RecordEntry entry = new RecordEntry();
        entry.id = AppUtils.getJsonString(jo, "id");
        // front_timestamp sets the record time through applyDate, and create_timestamp sets the
        // session start.
        entry.applyDate(AppUtils.parseTimestamp(jo.optString("front_timestamp")));
        entry.sessionStartTime = AppUtils.parseTimestamp(jo.optString("create_timestamp"));
        // optDouble yields NaN for any missing number.
        entry.temperature = jo.optDouble("temperature");
        entry.highTempInCentigrade = jo.optDouble("high_temperature");
        entry.lowTempInCentigrade = jo.optDouble("low_temperature");
        entry.voltage = jo.optDouble("voltage");
        entry.latitude = jo.optDouble("location_lat");
        entry.longitude = jo.optDouble("location_lon");
        // Records built here are marked as uploaded and downloaded, since they come from the
        // server.
        entry.uploaded = true;
        entry.downloadFromAws = true;

        // 是否啟用此好友的溫度警示
        boolean flag = userSettings.isAlarmEnabled(strFriendID);
        // One per-friend setting turns both the high and the low alert on or off.
        entry.lowTempAlertEnable = entry.highTempAlertEnable = flag;

        // Only brackets are stripped for the emptiness check, so "[]" counts as empty.
        // other keeps the raw string, brackets included.
        String temp = AppUtils.getJsonString(jo, "other");
        temp = temp.replace("[", "");
        temp = temp.replace("]", "");
        if (TextUtils.isEmpty(temp)) entry.hasNote = false;
        else {
            entry.hasNote = true;
            entry.other = AppUtils.getJsonString(jo, "other");
        }
        return entry;
    }

    // 重設溫度警示線。
    public void updateLimitLines() {
        // 重設 limit line
        chart.getAxisLeft().removeAllLimitLines();
        chart.invalidate();

        // 依最新一筆紀錄更新警示線
        if (data.size() != 0) {
            // Only the newest record's limits are drawn, converted when the unit setting is 1.
            RecordEntry entry = data.get(data.size() - 1);
            if (entry.isHighTempAlertEnable()) {
                if (userSettings.getTempUnit() == 1) addHighLimitLine(app.device.AppUtils.celsiusToFahrenheit(entry.getHighTempInCentigrade()));
                else addHighLimitLine(entry.getHighTempInCentigrade());
            }
            if (entry.isLowTempAlertEnable()) {
                if (userSettings.getTempUnit() == 1) addLowLimitLine(app.device.AppUtils.celsiusToFahrenheit(entry.getLowTempInCentigrade()));
                else addLowLimitLine(entry.getLowTempInCentigrade());
            }
        }
    }

    @Override
    public void onTouchStateChanged(boolean released) {
        // While a finger is on the chart the outer scroll view stops scrolling vertically, and it
        // scrolls again on release.
        if (!released)
            scrollView.setCanVerticalScroll(false);
        else
            scrollView.setCanVerticalScroll(true);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Depends on values and data being in the same order, which rebuildChart keeps.
        int index = values.indexOf(e);
        selectedEntry = data.get(index);

        moveTime.setText(selectedEntry.getRecordTimeText());
        move.setVisibility(View.VISIBLE);

        // 判断是否要变色了
        boolean alarmEnabled = (userSettings.isAlarmEnabled(strFriendID));

        double entryTemp = selectedEntry.getTemperature();
        // The 42 and 25 bounds are checked against the stored Celsius temperature, while the shown
        // number is the chart's y value in the chosen unit.
        if (entryTemp > 42) moveTemp.setText(getString(R.string.temp_high));
        else if (entryTemp < 25) moveTemp.setText(getString(R.string.temp_low));
        else moveTemp.setText(String.valueOf(e.getY()));

        // With alerts on, the text turns pink above the record's high limit, blue below its low
        // limit and green in between; with alerts off, getTempColor picks the color from the
        // temperature.
        if (alarmEnabled && selectedEntry.getHighTempInCentigrade() < entryTemp) {
            moveTemp.setTextColor(app.device.AppUtils.getColor(getMainActivity(), R.color.main_pink));
        } else if (alarmEnabled && selectedEntry.getLowTempInCentigrade() > entryTemp) {
            moveTemp.setTextColor(app.device.AppUtils.getColor(getMainActivity(), R.color.main_blue));
        } else if (!alarmEnabled) moveTemp.setTextColor(AppUtils.getTempColor(getActivity(), entryTemp));
        else moveTemp.setTextColor(app.device.AppUtils.getColor(getMainActivity(), R.color.company_green));

        // Move
        int popupWidth = move.getWidth();
        int screenWidth = app.device.AppUtils.getScreenWidth();

        // The popup is centred on the touch point but kept on screen: with a 200 px popup on a
        // 1080 px screen, x below 100 puts it at 0, x above 980 puts it at 880, and x = 500 puts
        // it at 400.
        if (h.getXPx() < popupWidth / 2.0f) {
            move.setX(0);
        } else if (h.getXPx() > screenWidth - (popupWidth / 2.0f)) {
            move.setX(screenWidth - popupWidth);
        } else {
            move.setX(h.getXPx() - (popupWidth / 2.0f));
        }
    }

    @Override
    public void onNothingSelected() {
        // Invisible rather than gone, so the popup keeps its size for the width used in
        // onValueSelected.
        move.setVisibility(View.INVISIBLE);
        selectedEntry = null;
    }

    public final void selectTab(int tab) {

        // Clearing the highlight with the listener flag set makes the chart call
        // onNothingSelected, which hides the popup.
        chart.highlightValue(null, true);

        // Tab 2 is the morning, 3 the afternoon, and any other value the one-day tab.
        switch (tab) {
            case 2:
                morning.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.color_ffffff_to_1c1c1e));
                morning.setBackgroundResource(R.drawable.round_solid_bright_y_6);
                afternoon.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                afternoon.setBackground(null);
                oneDay.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                oneDay.setBackground(null);
                break;
            case 3:
                morning.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                morning.setBackground(null);
                afternoon.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.color_ffffff_to_1c1c1e));

                afternoon.setBackgroundResource(R.drawable.round_solid_bright_y_6);
                oneDay.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                oneDay.setBackground(null);
                break;
            default:
                morning.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                morning.setBackground(null);
                afternoon.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.bright_yellow));
                afternoon.setBackground(null);
                oneDay.setTextColor(app.device.AppUtils.getColor(getActivity(), R.color.color_ffffff_to_1c1c1e));
                oneDay.setBackgroundResource(R.drawable.round_solid_bright_y_6);
                break;
        }
    }

    // ===== RefreshTask =====
    // 定時抓取新增的資料，讓分享對象的圖表數據維持最新。
    public class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // The poll reads data and isMore, which the main thread changes, and may redraw the
            // chart, so the timer's thread hands it to the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(this);
                return;
            }
            // No forward poll is sent while backward pages are still loading.
            if (!isMore) {

                // Once the date has changed, the screen restarts on the new day instead of polling
                // the old one.
                if (AppUtils.getTodayDate().equalsIgnoreCase(strDate) == false) {
                    resetToToday();
                } else {
                    if (data.size() == 0) {
                        // With no records yet, "-1" asks for the newest records of today.
                        requestForward("-1");

                    } else {
                        RecordEntry last = data.get(data.size() - 1);
                        String strLastTime = AppUtils.toTimestampString(last.getRecordTime());
                        requestForward(strLastTime);
                    }
                }
            }
        }
    }

}
