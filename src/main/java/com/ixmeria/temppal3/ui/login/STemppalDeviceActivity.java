/*
 * Runs a screen where the user picks a premium (type 1) or lite (type 2) device. The choice is
 * written straight onto SessionManager's deviceSetupUser, and the next button is enabled.
 * fromSource, read from the launch extras, picks the path. 0 treats this as first setup: it stamps
 * the login time, stores the user, then opens the main screen or switches to that user. Any other
 * value only stores the user and notifies PrefStore's refreshOnResult. Back on the setup path asks
 * for confirmation, and confirming drops deviceSetupUser.
 */
package com.ixmeria.temppal3.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.session.PrefStore;
import app.session.SessionManager;
import app.ui.base.AppBaseActivity;
import app.dialog.MessageDialogFragment;
import app.device.AppUtils;

import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

public class STemppalDeviceActivity extends AppBaseActivity {
    public LinearLayout premiumOption = null;
    public LinearLayout liteOption = null;
    public AppCompatButton nextButton = null;
    public UserSettings user;
    /**
     * Read from "BUNDLE_FROM" and 0 when the extra is absent. A value of 1 also preselects the
     * user's stored device type.
     */
    public int fromSource =0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temppal_device);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) fromSource = bundle.getInt("BUNDLE_FROM");
        // Shares the user object held by SessionManager, so selectDeviceType changes it in place
        // before it is saved.
        user = SessionManager.getInstance().deviceSetupUser;

        setStatusBarHeight();
        premiumOption = findViewById(R.id.llTemppalPremium);
        liteOption = findViewById(R.id.llTemppalLite);
        premiumOption.setOnClickListener(this);
        liteOption.setOnClickListener(this);

        nextButton = findViewById(R.id.btnClickNext);
        nextButton.setOnClickListener(this);
        // Next stays grey and unclickable until a device type is chosen.
        updateNextButton(false);

        TextView tvNamePremium = findViewById(R.id.tvNamePremium);
        TextView tvNameLite = findViewById(R.id.tvNameLite);
        // hide short names when no short wording is defined
        if(TextUtils.isEmpty(getString(R.string.temp_device_normal_short))) {
            tvNamePremium.setVisibility(View.GONE);
            tvNameLite.setVisibility(View.GONE);
        }

        ImageButton btnBack = findViewById(R.id.ibNavBarBack);
        ImageButton btnQuickStart = findViewById(R.id.ibNavBarQuickStart);
        ImageButton btnMap = findViewById(R.id.ibNavBarMap);
        btnBack.setOnClickListener(this);
        btnQuickStart.setOnClickListener(this);
        btnMap.setOnClickListener(this);
        // statusIcon is inherited and is updated through setStatusIcon when a type is picked.
        statusIcon =findViewById(R.id.ivNavBarDevice);
        btnBack.setVisibility(View.VISIBLE);
        btnQuickStart.setVisibility(View.GONE);
        btnMap.setVisibility(View.GONE);

        // Stored types other than 1 or 2 leave both options unselected and next inactive.
        if (fromSource ==1) {
            if (user.getDeviceType()==1) selectDeviceType(true);
            else if (user.getDeviceType()==2) selectDeviceType(false);
        }
    }

    @Override
    public void onRightButtonClick() {
        updateNextButton(true);
    }

    // Switches the next button between its active and inactive style
    public final void updateNextButton(boolean active) {
        if (active) {
            nextButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ripple_btn_solid_shadow_yellow_30));
            nextButton.setTextColor(AppUtils.getColor(this, R.color.color_ffffff_to_1c1c1e));
            nextButton.setClickable(true);
        } else {
            nextButton.setBackground(ContextCompat.getDrawable(this, R.drawable.round_hollow_gray_30));
            nextButton.setTextColor(AppUtils.getColor(this, R.color.gray));
            nextButton.setClickable(false);
        }
    }

    /**
     * Each call highlights one option, greys the other, enables next, and sets both the status
     * icon and the user's type. The last pick before next is the one saved.
     */
    public final void selectDeviceType(boolean isPremium) {
        if (isPremium) {
            premiumOption.setBackground(ContextCompat.getDrawable(this, R.drawable.round_hollow_device_yellow));
            liteOption.setBackground(ContextCompat.getDrawable(this, R.drawable.round_hollow_device_gray));
            updateNextButton(true);
            setStatusIcon(1);
            user.setDeviceType(1);
        } else {
            premiumOption.setBackground(ContextCompat.getDrawable(this, R.drawable.round_hollow_device_gray));
            liteOption.setBackground(ContextCompat.getDrawable(this, R.drawable.round_hollow_device_yellow));
            updateNextButton(true);
            setStatusIcon(2);
            user.setDeviceType(2);
        }
    }

    /**
     * On the first-setup path (fromSource 0) it asks before leaving, and on any other path it
     * simply finishes.
     */
    public final void handleBack() {

        if (fromSource ==0) {
            showDialog(app.json.AppUtils.newTwoButtonDialog(getString(R.string.device_msg_leave),
                    getString(R.string.dialog_cancel), getString(R.string.dialog_enter), leaveListener));
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }


    @Override
    public void onClick(View v) {
        int id=v.getId();

        if (id == R.id.llTemppalPremium) {
            selectDeviceType(true);
        } else if (id == R.id.llTemppalLite) {
            selectDeviceType(false);
        } else if (id == R.id.btnClickNext) {
            if ( fromSource ==0){
                // The login time is set before insert so it is saved with the user.
                user.setLastLoginTime(System.currentTimeMillis());
                UserRepository.INSTANCE.insert(user);
                // With no current user it loads the latest stored user and opens SMainActivity.
                // Otherwise it selects the new user by name and broadcasts
                // "RECEIVER_CHANGE_MAIN_ACONT" so the main screen can switch accounts.
                if(SessionManager.getInstance().currentUser==null){
                    SessionManager.getInstance().loadLatestUser();
                    startActivity(new Intent(this, SMainActivity.class));
                }else {
                    SessionManager.getInstance().selectUser(user.getUserName());
                    sendBroadcast(new Intent("RECEIVER_CHANGE_MAIN_ACONT"));
                }
            }else{
                UserRepository.INSTANCE.insert(user);
                PrefStore.getInstance().refreshOnResult.onHiddenChanged(false);
            }
            // Runs on both paths after saving.
            finishOtherActivities();
        }else if (id == R.id.ibNavBarBack) {
            handleBack();
        }else{
            super.onClick(v);
        }
    }


    public MessageDialogFragment.ButtonListener leaveListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onRightClick() {
            // Clearing the shared setup user drops the pending setup before the screen closes.
            SessionManager.getInstance().deviceSetupUser = null;
            finish();
        }

        @Override
        public void onLeftClick() { }
    };
}
