/*
 * Shows the current user's latest temperature reading on the home screen, with the avatar, name,
 * age, gender, battery, binding and bell icons. The reading callbacks (onLimitsUpdated,
 * onLimitsCreated, onReadingCleared, onAccountSwitched) route into showTemperature or
 * resetTempView, and both rewrite the same group of views. showTemperature caches the raw reading
 * in lastTemperature, lastDate and lastVoltage, so homeReceiver can redraw it when a settings
 * broadcast arrives. onCreateView binds every view and registers the receiver, so it has to run
 * before any callback that touches a view. Unbinding runs through a confirm dialog, a POST to
 * /v1/deviceUpdate and the matching branch of handleResponse.
 */
package app.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.json.AppUtils;
import app.setting.fragment.BellTempFragment;
import app.data.model.AlarmLimits;
import app.data.model.NotificationRequest;
import app.account.ui.AccountInfoFragment;
import app.dialog.MessageDialogFragment;
import app.config.AppConfig;
import app.data.account.UserRepository;

import com.ixmeria.temppal3.ui.home.SBindingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Description. home page.
 */


public class HomeTempFragment extends CalendarBaseFragment {


    /**
     * user avatar
     */
    public CircleImageView avatarImage;
    /**
     * user name
     */
    public TextView nameText;
    /**
     * user sex
     */
    public ImageView genderIcon;
    /**
     * user age
     */
    public TextView ageText;
    /**
     * battery signal
     */
    public ImageView batteryIcon;
    /**
     * temperature unit text
     */
    public TextView unitText;
    /**
     * temperature overflowHigh or lowTemperature text
     */
    public TextView tempWordText;
    /**
     * integer part of temperature
     */
    public TextView tempIntegerText;
    /**
     * The decimal part of the temperature
     */
    public TextView tempDecimalText;
    /**
     * The point between the integer and decimal
     */
    public TextView tempDotText;
    /**
     * The background of the temperature
     */
    public ConstraintLayout circleLayout;
    /**
     * The layout of temperature
     */
    public LinearLayout tempLayout;
    /**
     * Time text
     */
    public TextView timeText;

    /**
     * Tapping this opens either the unbind dialog or the binding screen. Its image is set by
     * resetTempView, showTemperature and onLimitsCreated.
     */
    public ImageView bindingIcon;
    public ImageView bellIcon;
    /**
     * Holds the reading as received, before any Fahrenheit conversion, so a redraw after a unit
     * change converts from the original value again.
     */
    public double lastTemperature = 0;
    /**
     * A null value means no reading is cached, and homeReceiver then skips the redraw.
     */
    public Date lastDate = null;
    public double lastVoltage = 0;

    @Override
    public void onHomeViewReady() {
        // Settings are loaded first so that resetTempView picks the right decimal placeholder and
        // the header shows the current user.
        loadSettings();
        // This runs even when userSettings is null. In that case it takes the two-digit decimal
        // placeholder.
        resetTempView();
        if (userSettings != null) {
            refreshHeader();
            refreshUnit();
        }
    }

    @Override
    public void onHomeHiddenChanged(boolean hidden) {
        app.device.AppUtils.debugLog("SHomeTempFragment onHiddenChangedSub = " + hidden);
        // The header and settings are refreshed only when the page becomes visible again. The
        // temperature digits are not redrawn here.
        if (!hidden) {
            loadSettings();
            refreshHeader();
        }
    }

    @Override
    public void onLimitsCreated(AlarmLimits reading) {
        // User names match case-insensitively, and readings for any other user are ignored.
        if (reading.userName.equalsIgnoreCase(userSettings.getUserName())) {
            batteryIcon.setVisibility(View.VISIBLE);
            bindingIcon.setImageResource(2131230974);
        }
    }

    @Override
    public void onReadingCleared(AlarmLimits reading) {
        if (reading.userName.equalsIgnoreCase(userSettings.getUserName())) {
            resetTempView();
        }
    }

    @Override
    public void onAccountSwitched(AlarmLimits reading) {
        // A non-null reading is shown without the user-name check the other callbacks make. A null
        // reading clears the cache but leaves the views as they are.
        if (reading != null) {
            showTemperature(reading.temperature, reading.endDate, reading.voltage);
        } else {
            lastDate = null;
            lastTemperature = 0;
            lastVoltage = 0;
        }

    }

    @Override
    public void onLimitsUpdated(AlarmLimits reading) {
        // Any exception is caught and printed, so a reading that fails leaves the previous display
        // in place.
        try {
            if (reading.userName.equalsIgnoreCase(userSettings.getUserName())) {
                showTemperature(reading.temperature, reading.endDate, reading.voltage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLimitsSaved(AlarmLimits reading) {
        try {
            if (userSettings.getUserName().equalsIgnoreCase(reading.userName)) {
                // Only the battery image changes here. Its visibility is left as it was.
                batteryIcon.setImageResource(AppUtils.getBatteryIconRes(reading.voltage, userSettings.getDeviceType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_temp, container, false);
        avatarImage = contentView.findViewById(R.id.ivMainAcontPhoto);
        nameText = contentView.findViewById(R.id.tvMainAcontDisplayName);
        genderIcon = contentView.findViewById(R.id.ivMainAcontGender);
        ageText = contentView.findViewById(R.id.tvMainAcontAge);
        batteryIcon = contentView.findViewById(R.id.ivMainAcontBattery);
        RelativeLayout acontLayout = contentView.findViewById(R.id.rlAcontInfo);
        // The fragment itself handles the clicks, and onClick dispatches them by view id.
        acontLayout.setOnClickListener(this);
        unitText = contentView.findViewById(R.id.tvTempUnit);
        tempWordText = contentView.findViewById(R.id.tvTempWord);
        tempIntegerText = contentView.findViewById(R.id.tvTempInteger);
        tempDecimalText = contentView.findViewById(R.id.tvTempDecimal);
        tempDotText = contentView.findViewById(R.id.tvTempDot);
        tempLayout = contentView.findViewById(R.id.llTemp);
        timeText = contentView.findViewById(R.id.tvTempTime);
        circleLayout = contentView.findViewById(R.id.clTempCircle);
        bindingIcon = contentView.findViewById(R.id.ivStateBinding);
        bellIcon = contentView.findViewById(R.id.ivStateBell);
        bindingIcon.setOnClickListener(this);
        bellIcon.setOnClickListener(this);
        // userSettings can still be null at this point. onHomeViewReady fills the header and unit
        // once the settings are loaded.
        if (userSettings != null) {
            refreshHeader();
            refreshUnit();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_SETTING_ONLY_HOME");
        intentFilter.addAction("RECEIVER_SETTING");
        // The receiver is not exported, so only broadcasts sent from inside this app reach it.
        // Both actions are handled the same way.
        context.registerReceiver(homeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreateView never ran. The catch keeps that from failing
        // the destroy.
        try {
            context.unregisterReceiver(homeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlAcontInfo) {
            AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
            navigator.start(accountInfoFragment);
        } else if (id == R.id.ivStateBinding) {
            // A non-empty remark counts as bound. The user confirms in a dialog before unbinding,
            // and unbindCallback sends the request. With an empty remark, the binding screen
            // opens instead.
            if (!TextUtils.isEmpty(userSettings.getDeviceSn())) {
                MessageDialogFragment unbindDialog = MessageDialogFragment.newInstance(getString(R.string.dialog_title_attention)
                        , getString(R.string.binding_unbind_dlg_home), false, getString(R.string.dialog_cancel)
                        , getString(R.string.dialog_ok), unbindCallback);
                showDialog(unbindDialog);
            } else {
                Intent intent = new Intent(context, SBindingActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.ivStateBell) {
            // Switches to the settings tab by clicking its nav item, then puts BellTempFragment on
            // that tab's stack. From SettingsFragment it simply pushes. From any other fragment it
            // first calls reset(2, false) and then pushes. If BellTempFragment is already current,
            // nothing more happens.
            SMainActivity smainActivity = getMainActivity();
            View settingsView = smainActivity.tabNavView.findViewById(R.id.navSetting);
            settingsView.performClick();
            try {
                String currentFragment = smainActivity.fragmentNavigator.getCurrentFragment().getTag();
                if (currentFragment.contains("SettingsFragment")) {
                    smainActivity.fragmentNavigator.start(BellTempFragment.newInstance());
                } else if (!currentFragment.contains("BellTempFragment")) {
                    smainActivity.fragmentNavigator.reset(2, false);
                    smainActivity.fragmentNavigator.start(BellTempFragment.newInstance());
                }
            } catch (Exception ex) {
                // If there is no current fragment or it has no tag, the bell page is pushed
                // without checking the stack.
                smainActivity.fragmentNavigator.start(BellTempFragment.newInstance());
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean handleResponse(NotificationRequest requestInfo) {
        // The base class decides first, and a false result from it ends handling here.
        if (!super.handleResponse(requestInfo)) {
            return false;
        }

        try {
            JSONObject jsonObj = requestInfo.data;
            // getString throws when RtCode is missing, so a reply without it lands in the catch
            // and returns false.
            String rtn = jsonObj.getString("RtCode");
            String status = jsonObj.optString("status");
            // Only the unbind reply is handled here. Other tags fall through and return true.
            if (requestInfo.tag.contains("/v1/deviceUpdate")) {
                // optString gives an empty string when status is absent, so such a reply fails the
                // "0000" check and shows an error code.
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                } else {
                    // The serial is cleared before the user is stored, so the saved record is
                    // unbound. After that the session is reset and the cached reading for this
                    // user is cleared.
                    userSettings.setDeviceSn("");
                    UserRepository.INSTANCE.insert(userSettings);
                    resetSession();
                    showToast(getString(R.string.binding_unbind_finish));
                    deviceManager.clearReading(userSettings.getUserName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            app.device.AppUtils.debugLog(String
                    .format(Locale.getDefault(), "%s onDataRecovery error", HomeTempFragment.class.getSimpleName()));
            return false;
        }
        return true;
    }

    /**
     * default temp not found.
     */
    public final void resetTempView() {
        // Restores the placeholder state: the digits shown, the word hidden, a gray circle, "00"
        // as the integer, no time and no battery icon.
        tempLayout.setVisibility(View.VISIBLE);
        tempWordText.setVisibility(View.INVISIBLE);
        circleLayout.setBackgroundResource(R.drawable.bg_temp_gray);
        tempIntegerText.setText("00");
        timeText.setText("");
        batteryIcon.setVisibility(View.GONE);
        bindingIcon.setImageResource(2131230972);
        bellIcon.setImageResource(2131230893);
        // Level 2 shows one placeholder decimal digit, and every other level, or no user, shows
        // two.
        if (userSettings != null && userSettings.getDeviceType() == 2) {
            tempDecimalText.setText("0");
        } else {
            tempDecimalText.setText("00");
        }
        tempIntegerText.setTextColor(app.device.AppUtils.getColor(context, R.color.white));
        tempDecimalText.setTextColor(app.device.AppUtils.getColor(context, R.color.white));
        tempDotText.setTextColor(app.device.AppUtils.getColor(context, R.color.white));
        unitText.setTextColor(app.device.AppUtils.getColor(context, R.color.white));
        timeText.setTextColor(app.device.AppUtils.getColor(context, R.color.white));
        // Clearing lastDate stops homeReceiver from redrawing an old reading. lastTemperature and
        // lastVoltage stay set but are ignored while lastDate is null.
        lastDate = null;
    }

    /**
     * refresh info.
     */
    public final void refreshHeader() {
        if (userSettings == null)
            return;
        ImageLoader.getInstance().displayImage(userSettings.getPhotoUrl(), avatarImage);
        nameText.setText(userSettings.getName());
        ageText.setText(AppUtils.getAgeString(context, userSettings.getBirthday()));
        // A gender of -1 hides the icon, and any other value is mapped through getGenderIconRes.
        if (userSettings.getGender() == -1) {
            genderIcon.setVisibility(View.INVISIBLE);
        } else {
            genderIcon.setVisibility(View.VISIBLE);
            int genderResId = AppUtils.getGenderIconRes(userSettings.getGender());
            genderIcon.setImageResource(genderResId);
        }
    }

    /**
     * show tem.
     *
     * @param temp temp
     * @param date date
     */
    public final void showTemperature(double temp, Date date, double voltage) {
        if (userSettings == null)
            return;
        // The raw values are cached before the unit conversion below changes temp.
        this.lastDate = date;
        this.lastTemperature = temp;
        this.lastVoltage = voltage;
        // A unit of 1 converts, and any other value is drawn as Celsius. The background is chosen
        // from the converted or raw value to match.
        if (userSettings.getTempUnit() == 1) {
            // the displayed value is converted to Fahrenheit; the range checks below still use Celsius
            temp = app.device.AppUtils.celsiusToFahrenheit(temp);
            int resId = AppUtils.getTempBackgroundF(temp);
            circleLayout.setBackgroundResource(resId);
        } else {
            int resId = AppUtils.getTempBackground(temp);
            circleLayout.setBackgroundResource(resId);
        }
        String formatTemp = AppConfig.twoDecimalFormat.format(temp);
        // The formatted text is split at the dot. The integer part goes to tempIntegerText and the
        // fraction to tempDecimalText.
        String[] strs = formatTemp.split("\\.");
        // Both bounds are exclusive, so readings of exactly 25 or exactly 42 still show digits.
        // For example, with unit 1 a reading of 43 shows temp_high, whatever the converted value
        // is.
        if (lastTemperature > 42) {
            tempLayout.setVisibility(View.INVISIBLE);
            tempWordText.setVisibility(View.VISIBLE);
            tempWordText.setText(getString(R.string.temp_high));
        } else if (lastTemperature < 25) {
            tempLayout.setVisibility(View.INVISIBLE);
            tempWordText.setVisibility(View.VISIBLE);
            tempWordText.setText(getString(R.string.temp_low));
        } else {
            tempLayout.setVisibility(View.VISIBLE);
            tempWordText.setVisibility(View.INVISIBLE);
            tempIntegerText.setText(strs[0]);
            tempDecimalText.setText(strs[1]);
        }
        // The time and battery are updated even when a high or low word replaces the digits.
        timeText.setText(AppConfig.timeFormat.format(date));
        batteryIcon.setVisibility(View.VISIBLE);
        batteryIcon.setImageResource(AppUtils.getBatteryIconRes(voltage, userSettings.getDeviceType()));
        // This is the same binding image onLimitsCreated sets.
        bindingIcon.setImageResource(2131230974);
        // The first match wins. The first image is used when the high alert is on and the reading
        // is above getHighAlarmTemp(). Otherwise the second is used when the low alert is on and
        // the reading is below getLowAlarmTemp(). Otherwise it falls back to the image
        // resetTempView also sets.
        bellIcon.setImageResource(userSettings.isHighAlert() && userSettings.getHighAlarmTemp() < lastTemperature ? 2131230889 :
                userSettings.isLowAlert() && userSettings.getLowAlarmTemp() > lastTemperature ? 2131230891 : 2131230893);

        // The text colors change from the placeholder white used by resetTempView to
        // color_ffffff_to_1c1c1e.
        tempIntegerText.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        tempDecimalText.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        tempDotText.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        unitText.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
        timeText.setTextColor(app.device.AppUtils.getColor(context, R.color.color_ffffff_to_1c1c1e));
    }

    /**
     * refresh unit.
     */
    public final void refreshUnit() {
        try {
            // A unit of 0 gets the Celsius label and every other value gets Fahrenheit. Exceptions
            // are caught and printed, for example when userSettings is null.
            if (userSettings.getTempUnit() == 0) {
                unitText.setText(context.getString(R.string.unit_celsius));
            } else {
                unitText.setText(context.getString(R.string.unit_fahrenheit));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When settings change, this redraws the cached reading so that the new unit and alarm limits
     * apply, then refreshes the unit label.
     */
    public final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("RECEIVER_SETTING".equals(action) || "RECEIVER_SETTING_ONLY_HOME".equals(action)) {
                // Nothing is redrawn when there is no cached reading, which is the case after
                // resetTempView or an account switch to a null reading.
                if (lastDate != null) {
                    showTemperature(lastTemperature, lastDate, lastVoltage);
                }
                refreshUnit();
            }
        }
    };

    /**
     * Used by the unbind dialog. Only the right-hand (OK) button acts, and cancel does nothing
     * here.
     */
    public MessageDialogFragment.ButtonListener unbindCallback = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onLeftClick() {
        }

        @Override
        public void onRightClick() {
            // The empty third argument is sent with the request. The reply is handled by the
            // deviceUpdate branch of handleResponse.
            String url = buildUrl("/v1/deviceUpdate");
            // The first argument is the tag that handleResponse checks with
            // contains("/v1/deviceUpdate").
            postWithProgress("/v1/deviceUpdate", url,
                    buildDeviceRequest(
                            userSettings.getUserId(), userSettings.getToken(), "")
            );
        }
    };
}
