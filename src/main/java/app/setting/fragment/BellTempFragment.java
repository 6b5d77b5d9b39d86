/*
 * Edits the high and low temperature alert settings. Two switches turn each alert on or off and
 * expand or collapse its panel, and two range bars set the thresholds as Celsius values. The
 * labels show Fahrenheit when the unit setting is 1. onCreateView wires the views and registers a
 * one-shot layout listener that loads the saved values into them. Dragging updates userSettings
 * and the labels, while saving through UserRepository and the RECEIVER_SETTING broadcast happen
 * when a drag ends or a switch flips. A switch flip also posts both alert flags to
 * /v1/userData/edit.
 */
package app.setting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.ui.base.MainFragment;
import app.widget.range.RangeChangeListener;

import com.ixmeria.temppal3.components.expandablelayout.ExpandableLinearLayout;
import com.ixmeria.temppal3.components.rangeSeekBar.RangeSeekBar;
import com.ixmeria.tpbroadcast.R;
import com.suke.widget.SwitchButton;

import java.text.DecimalFormat;

/**
 * High and low temperature alert settings. The high bar is stored through setHighAlarmTemp and its
 * switch through updateHighAlert. The low bar is stored through setLowAlarmTemp and its switch
 * through updateLowAlert. BellTempLayoutListener reads back through the matching getters, so both
 * sides must change together.
 */
public class BellTempFragment extends MainFragment {

    public SwitchButton highTempSwitch = null, lowTempSwitch = null;
    public TextView highTempValue = null, lowTempValue = null;
    public RangeSeekBar highTempSeekBar = null, lowTempSeekBar = null;
    public ExpandableLinearLayout highTempExpandable = null, lowTempExpandable = null;

    /**
     * Assigned the shared two-decimal format in onCreateView. The listeners in this class format
     * through AppConfig directly.
     */
    public DecimalFormat decimalFormat = null;

    /**
     * Attaches an empty arguments bundle, so getArguments is non-null for instances made here.
     */
    public static BellTempFragment newInstance() {
        BellTempFragment fragment = new BellTempFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RangeChangeListener rangeChangeListener = new RangeChangeListener() {
        @Override
        public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            int id = view.getId();
            // Only the left thumb is used, rounded to one decimal: 37.46 → 374.6 → 375 → 37.5. It
            // is then rounded to two decimals as a double, whatever the locale's decimal mark.
            float value = (float) Math.round(leftValue * 10) / 10;
            double roundValue = Math.round(value * 100) / 100.0;
            // Both bars share this listener, so the view id picks which threshold and which label
            // are updated.
            if (id == R.id.rsbHighTemp) {
                userSettings.setHighAlarmTemp(roundValue);
                // Unit 1 shows Fahrenheit computed from the rounded value, for example 37.5 × 1.8
                // + 32 = 99.5, with two decimals. Any other unit shows the Celsius value with one
                // decimal.
                if (userSettings.getTempUnit() == 1) {
                    String curFahrenheit = AppConfig.twoDecimalFormat.format(value * 1.8 + 32);
                    highTempValue.setText(curFahrenheit);
                } else {
                    highTempValue.setText(AppConfig.oneDecimalFormat.format(value));
                }
            } else if (id == R.id.rsbLowTemp) {
                userSettings.setLowAlarmTemp(roundValue);
                if (userSettings.getTempUnit() == 1) {
                    String curFahrenheit = AppConfig.twoDecimalFormat.format(value * 1.8 + 32);
                    lowTempValue.setText(curFahrenheit);
                } else {
                    lowTempValue.setText(AppConfig.oneDecimalFormat.format(value));
                }
            }
        }

        @Override
        public void onRangeChangeFinished(RangeSeekBar view, boolean isFromUser) {

            // Saving and broadcasting wait until the drag ends, so intermediate values exist only
            // in userSettings.
            UserRepository.INSTANCE.insert(userSettings);

            sendSettingChangedBroadcast();
        }
    };

    public final void sendSettingChangedBroadcast() {
        // A broadcast with action RECEIVER_SETTING and no extras, so receivers have to reread the
        // settings themselves.
        Intent intent = new Intent("RECEIVER_SETTING");
        context.sendBroadcast(intent);
    }

    /**
     * Both switches share this listener. The id chooses which panel expands or collapses and which
     * alert flag is stored.
     */
    public SwitchButton.OnCheckedChangeListener switchChangeListener = (view, isCheck) -> {
        int id = view.getId();
        if (id == R.id.sbBellHighTemp) {
            if (isCheck) {
                highTempExpandable.expand();
            } else {
                highTempExpandable.collapse();
            }
            userSettings.updateHighAlert(isCheck);

        } else if (id == R.id.sbBellLowTemp) {
            if (isCheck) {
                lowTempExpandable.expand();
            } else {
                lowTempExpandable.collapse();
            }
            userSettings.updateLowAlert(isCheck);
        }

        // Every switch change is saved and broadcast at once, whereas the bars wait for the end of
        // a drag.
        UserRepository.INSTANCE.insert(userSettings);

        sendSettingChangedBroadcast();

        // The request carries both alert flags as userSettings holds them now, whichever switch
        // changed.
        String sessionId = userSettings.readUserId();
        String serverUrl = userSettings.readToken();
        boolean highTemp = userSettings.checkHighAlert();
        boolean lowTemp = userSettings.checkLowAlert();

        String path = "/v1/userData/edit";
        postQuietly(path, buildUrl(path), buildAlertSettingsRequest(sessionId, serverUrl, highTemp, lowTemp));
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bell_temp, null);
        decimalFormat = AppConfig.twoDecimalFormat;
        initNavBar(root, true, getString(R.string.setting_bell_temp));
        setStatusHeight(root);

        highTempSwitch = root.findViewById(R.id.sbBellHighTemp);
        lowTempSwitch = root.findViewById(R.id.sbBellLowTemp);
        highTempSwitch.setOnCheckedChangeListener(switchChangeListener);
        lowTempSwitch.setOnCheckedChangeListener(switchChangeListener);

        highTempValue = root.findViewById(R.id.tvHighTempValue);
        lowTempValue = root.findViewById(R.id.tvLowTempValue);
        highTempSeekBar = root.findViewById(R.id.rsbHighTemp);
        highTempSeekBar.setOnRangeChangedListener(rangeChangeListener);
        lowTempSeekBar = root.findViewById(R.id.rsbLowTemp);
        lowTempSeekBar.setOnRangeChangedListener(rangeChangeListener);

        highTempExpandable = root.findViewById(R.id.elHighTemp);
        lowTempExpandable = root.findViewById(R.id.elLowTemp);

        RelativeLayout rlSelectBell = root.findViewById(R.id.rlSelectBell);
        rlSelectBell.setOnClickListener(this);
        // The saved values are pushed into the views after the first layout pass by
        // BellTempLayoutListener, not here.
        ViewTreeObserver treeObserver = rlSelectBell.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new BellTempLayoutListener(this, rlSelectBell));

        return root;
    }
}
