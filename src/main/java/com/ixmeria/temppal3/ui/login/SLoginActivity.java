/*
 * Signs a user in with account and password or through Facebook, or sends them on to registration.
 * A password login runs as a chain of server calls whose replies all arrive in handleResponse,
 * told apart by request.tag. The /v1/login reply builds currentUser and then either refreshes the
 * key at once or asks first through a dialog. The /v1/refreshKey reply stores the new key in
 * SessionManager and requests /v1/userData/all. That last reply fills in the profile and then
 * opens device setup or the main screen. currentUser is shared by every step, so the replies must
 * come in this order. For Facebook, startFacebookLogin registers a callback in callbackManager,
 * and onActivityResult feeds the login result into it.
 */
package com.ixmeria.temppal3.ui.login;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.data.model.NotificationRequest;
import app.session.SessionManager;
import app.ui.base.AppBaseActivity;
import app.ui.base.TaskSuccessListener;
import app.dialog.MessageDialogFragment;
import app.login.ui.ForgetPasswordDialogFragment;
import app.login.ui.LogoFlipInAnimator;
import app.login.ui.LogoFlipOutAnimator;
import app.login.ui.LogoLayoutListener;
import app.login.ui.SLoginCallback;
import app.login.ui.FacebookLoginCallback;
import app.device.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixmeria.temppal3.components.awesometextinputlayout.AwesomeTextInputLayout;
import com.ixmeria.temppal3.components.expandablelayout.ExpandableLinearLayout;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SLoginActivity extends AppBaseActivity {

    //Data fields
    public CallbackManager callbackManager = null;
    /**
     * openRegisterScreen serializes this object whenever it gets a non-null Facebook id, so it
     * must be set before such a call.
     */
    public JSONObject facebookData = null;
    /**
     * Created by the /v1/login reply, then extended by the refreshKey and userData replies. It is
     * set to null when the user cancels the already-logged-in dialog.
     */
    public UserSettings currentUser;

    //Variable fields
    public boolean isFacebookLogin = false;
    /**
     * Comes from BUNDLE_LOGIN_FROM, and Bundle.getInt gives 0 when the extra is absent. A value of
     * 1 plays the logo intro. A value of 2 sends RECEIVER_SWITCH_HOMETEMP before registration
     * starts.
     */
    public int loginFrom = 0;
    public int logoTop = 0;
    public int anchorTop = 0;


    //Xml fields
    public LinearLayout editLayout;
    public ExpandableLinearLayout registerPanel;
    public ExpandableLinearLayout loginPanel;
    public EditText accountInput, passwordInput;
    public ImageButton backButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // getExtras is null when the activity is launched without extras, and then loginFrom stays
        // 0.
        final Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            loginFrom = bundle.getInt("BUNDLE_LOGIN_FROM");
        }
        setStatusBarHeight();


        //Init views
        backButton = findViewById(R.id.ibNavBarBack);
        backButton.setOnClickListener(this);
        editLayout = findViewById(R.id.llEditView);

        LinearLayout registerTitle = findViewById(R.id.llRegister);
        LinearLayout loginTitle = findViewById(R.id.llLogin);
        registerTitle.setOnClickListener(this);
        loginTitle.setOnClickListener(this);

        ImageView registerArrow = findViewById(R.id.ivRegister);
        registerPanel = findViewById(R.id.elRegister);
        registerPanel.setInRecyclerView(false);
        registerPanel.setListener(new LogoFlipInAnimator(SLoginActivity.this, registerArrow));

        ImageView loginArrow = findViewById(R.id.ivLogin);
        loginPanel = findViewById(R.id.elLogin);
        loginPanel.setInRecyclerView(false);
        loginPanel.setListener(new LogoFlipOutAnimator(SLoginActivity.this, loginArrow));

        accountInput = findViewById(R.id.etLoginAcont);
        passwordInput = findViewById(R.id.etLoginPaswod);

        ImageButton registerFacebookButton = findViewById(R.id.ibRegisterFacebook);
        ImageButton registerMailButton = findViewById(R.id.ibRegisterMail);
        TextView forgetPasswordButton = findViewById(R.id.tvForgetPaswod);
        Button loginButton = findViewById(R.id.btnClickLogin);
        ImageButton loginFacebookButton = findViewById(R.id.ibLoginFacebook);
        registerFacebookButton.setOnClickListener(this);
        registerMailButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginFacebookButton.setOnClickListener(this);


        //Logo intro animation or static layout
        final LinearLayout fullLayout = findViewById(R.id.llFullLayout);
        final ImageView logoImg = findViewById(R.id.ivLogo);
        // With value 1, LogoLayoutListener takes over the reveal once layout has run. Any other
        // value shows the background, logo, edit area and back button straight away.
        if (loginFrom == 1) {
            final ImageView logoFake = findViewById(R.id.ivLogoFake);
            logoImg.getViewTreeObserver().addOnGlobalLayoutListener(
                    new LogoLayoutListener(SLoginActivity.this, logoImg, logoFake, fullLayout));
        }
        else {
            fullLayout.setBackgroundColor(AppUtils.getColor(this, R.color.color_ffffff_to_121212));
            logoImg.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

    }




    @Override
    public void onClick(View view) {
        final int id = view.getId();

        // The two panel toggles run before the rapid-repeat check below, so they are never
        // debounced.
        if (id == R.id.llRegister) {
            registerPanel.toggle();
        }
        else if (id == R.id.llLogin) {
            loginPanel.toggle();

            //Hide keyboard
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            accountInput.clearFocus();
            passwordInput.clearFocus();
        }


        // Every action below is skipped when AppUtils.isRapidRepeat reports this view id as a
        // rapid repeat.
        if (AppUtils.isRapidRepeat(id)) {
            return;
        }

        if (id == R.id.ibRegisterFacebook) {
            if (loginFrom == 2) {
                Intent intent = new Intent("RECEIVER_SWITCH_HOMETEMP");
                getBaseContext().sendBroadcast(intent);
            }
            startFacebookLogin(false);
        }

        else if (id == R.id.ibRegisterMail) {
            if (loginFrom == 2) {
                Intent intent = new Intent("RECEIVER_SWITCH_HOMETEMP");
                getBaseContext().sendBroadcast(intent);
            }
            openRegisterScreen(null);
        }

        else if (id == R.id.tvForgetPaswod) {
            final ForgetPasswordDialogFragment.ForgetPasswordListener listener = forgetPasswordListener;
            final ForgetPasswordDialogFragment forgetDialog = new ForgetPasswordDialogFragment();
            // The listener is stored in a static field of ForgetPasswordDialogFragment, shared by
            // all its instances. It is set before show so the new dialog uses this activity.
            ForgetPasswordDialogFragment.listener = listener;
            final FragmentManager fragmentManager = getSupportFragmentManager();
            forgetDialog.show(fragmentManager.beginTransaction(), "SForgetPaswodDialogFragment");
        }

        else if (id == R.id.btnClickLogin) {
            // Both checks always run, so both fields can show their errors at once. The account
            // needs at least 3 characters and the password at least 4. For example, "ab" and "abc"
            // both fail.
            boolean isValid = true;

            //Check account field
            if (TextUtils.isEmpty(accountInput.getText()) || (3 > accountInput.getText().length())) {
                isValid = false;
                final AwesomeTextInputLayout tilAcount = findViewById(R.id.tilLoginAcont);
                tilAcount.showError();
            }

            //Check password field
            if (TextUtils.isEmpty(passwordInput.getText()) || (4 > passwordInput.getText().length())) {
                isValid = false;
                final AwesomeTextInputLayout tilPassword = findViewById(R.id.tilLoginPaswod);
                tilPassword.showError();
            }

            if (!isValid) {
                return;
            }

            //Send request to server
            final String apiLogin = "/v1/login";
            final String urlLogin = buildUrl(apiLogin);

            //Get account and password
            final String account = accountInput.getText().toString();
            final String password = passwordInput.getText().toString();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", account);
                jsonObject.put("password", password);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The progress indicator is hidden again when the /v1/login reply reaches
            // handleResponse.
            showProgress();
            // The reply comes back through handleResponse, where it is matched by the API path in
            // request.tag.
            sendRequest(apiLogin, urlLogin, jsonObject, true);
        }

        else if (id == R.id.ibLoginFacebook) {
            // Passes true to mark a login, while the register button passes false.
            startFacebookLogin(true);
        }

        else if (id == R.id.ibNavBarBack) {
            // The nav-bar back button always finishes, unlike system back, which may ask to exit
            // first.
            finish();
        }

        else {
            super.onClick(view);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the callback that startFacebookLogin registered in callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onBackPressed() {
        // When no users are stored, system back asks for confirmation through showExitConfirm
        // instead of leaving.
        if (UserRepository.INSTANCE.listUsers().size() == 0) {
            showExitConfirm();
        }
        else {
            super.onBackPressed();
        }
    }




    /**
     * Server response callback
     */
    @Override
    public boolean handleResponse(NotificationRequest request) {

        // Stops here when the base class rejects the reply.
        if (!super.handleResponse(request)) {
            return false;
        }

        try {
            //Load server data and app data
            final JSONObject jsonObject = request.data;
            //Throws when the response has no RtCode
            jsonObject.getString("RtCode");
            // optString returns "" for a missing status, which fails the "0000" checks and is
            // passed to showErrorCode.
            final String status = jsonObject.optString("status");
            final JSONObject appData = app.json.AppUtils.getReplyDataObject(jsonObject);

            // Branches match the API path by contains on the tag. A tag that matches none of them
            // falls through and returns true.
            if (request.tag.contains("/v1/login")) {
                hideProgress();

                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                //Show key dialog or fetch user data
                currentUser = new UserSettings();
                // The user name is taken from the typed account, not from the reply.
                currentUser.userName = accountInput.getText().toString();
                currentUser.setUserId(app.json.AppUtils.getJsonString(appData, "id"));
                currentUser.setName(app.json.AppUtils.getJsonString(appData, "name"));
                String headUrl = app.json.AppUtils.buildPhotoUrl(appData, "photo");
                currentUser.setPhotoUrl(headUrl);
                currentUser.setKey(app.json.AppUtils.getJsonString(appData, "key"));
                currentUser.setToken(app.json.AppUtils.getJsonString(appData, "token"));
                currentUser.setDeviceSn(app.json.AppUtils.getJsonString(appData, "device_id"));

                boolean refreshWithoutAsking;
                int statusInt = appData.optInt("status");
                // A reply status of 1 always asks first. Otherwise the key is refreshed directly
                // when the reply key is empty or matches this user's stored key, ignoring case.
                // For example, stored "k1" and reply "K1" refresh at once, while "k2" brings up
                // the dialog.
                if (1 != statusInt) {
                    SessionManager sessionManager = SessionManager.getInstance();
                    String userId = currentUser.getUserId();
                    JSONObject loginKeys = sessionManager.loginKeys;
                    // With no stored key map, the comparison value is "".
                    String loginKey = (null == loginKeys) ? "" : loginKeys.optString(userId);
                    refreshWithoutAsking = TextUtils.isEmpty(currentUser.getKey()) ||
                            currentUser.getKey().equalsIgnoreCase(loginKey);
                }
                else {
                    refreshWithoutAsking = false;
                }

                if (refreshWithoutAsking) {
                    refreshAccessKey(currentUser);
                }
                else {
                    // Through dialogCallback, the right button refreshes the key and the left
                    // button discards currentUser.
                    MessageDialogFragment dialog = MessageDialogFragment.newInstance("",
                            getString(R.string.login_already_login_msg), true,
                            getString(R.string.dialog_cancel), getString(R.string.dialog_ok), dialogCallback);
                    showDialog(dialog);
                }
            }

            else if (request.tag.contains("/v1/refreshKey")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                //Save key into login data
                SessionManager sessionManager = SessionManager.getInstance();
                String userId = currentUser.getUserId();
                String newKey = appData.optString("key");
                // The key map is created lazily on the first successful refresh.
                if (null == sessionManager.loginKeys) {
                    sessionManager.loginKeys = new JSONObject();
                }
                try {
                    // The new key is stored under the user id, so a later login by the same user
                    // with the same key skips the dialog.
                    sessionManager.loginKeys.put(userId, newKey);
                    sessionManager.saveLoginKeys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //Update key and get user data
                currentUser.setKey(appData.optString("key"));

                // Requests the full profile using the id and token from the login reply.
                final String apiUserData = "/v1/userData/all";
                final String urlUserData = buildUrl(apiUserData);
                String cid = currentUser.getUserId();
                String token = currentUser.getToken();
                JSONObject dataParams = new JSONObject();
                try {
                    dataParams.put("id", cid);
                    dataParams.put("token", token);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Send request to server
                showProgress();
                sendRequest(apiUserData, urlUserData, dataParams, true);
            }

            else if (request.tag.contains("/v1/userData/all")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                //Save user data
                currentUser.setUserName(app.json.AppUtils.getJsonString(appData, "username"));
                currentUser.setName(app.json.AppUtils.getJsonString(appData, "name"));
                currentUser.setArea(app.json.AppUtils.getJsonString(appData, "area"));
                currentUser.setPhone(app.json.AppUtils.getJsonString(appData, "phone"));

                currentUser.setBirthday(app.json.AppUtils.getJsonString(appData, "birthday"));
                currentUser.setGender(appData.optInt("gender"));
                currentUser.setHeight(app.json.AppUtils.getJsonString(appData, "height"));
                currentUser.setHeightInCm(app.json.AppUtils.isUnitCmOrKg(appData, "height_unit"));
                currentUser.setWeight(app.json.AppUtils.getJsonString(appData, "weight"));
                currentUser.setWeightInKg(app.json.AppUtils.isUnitCmOrKg(appData, "weight_unit"));
                currentUser.setBloodType(app.json.AppUtils.getJsonString(appData, "blood_type"));
                // The blood-type string is turned into an index using this activity as context.
                currentUser.setBloodIndex(app.json.AppUtils.indexOfBloodType(SLoginActivity.this, app.json.AppUtils.getJsonString(appData, "blood_type")));

                // optInt yields 0 for a missing flag, so a missing alert reads as false.
                int highAlert = appData.optInt("high_alert");
                currentUser.setHighAlert(highAlert != 0);
                int lowAlert = appData.optInt("low_alert");
                currentUser.setLowAlert(lowAlert != 0);
                currentUser.setEmail(app.json.AppUtils.getJsonString(appData, "email"));


                //Load user and start app
                SessionManager.getInstance().deviceSetupUser = currentUser;
                // With no device serial, the user goes to device setup with BUNDLE_FROM 0. In this
                // branch the user is not inserted into UserRepository.
                if (TextUtils.isEmpty(currentUser.getDeviceSn())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUNDLE_FROM", 0);
                    Intent intent = new Intent(SLoginActivity.this, STemppalDeviceActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else {
                    final String deviceSn = currentUser.getDeviceSn();
                    // The || short-circuits, so a serial containing "LT" skips the substring.
                    // Otherwise the sixth character, index 5, decides: "AB123B" gives type 2. A
                    // serial shorter than six characters without "LT" throws, and the outer catch
                    // turns that into a false return.
                    boolean isLite = (deviceSn.contains("LT") ||
                            deviceSn.substring(5, 6).equalsIgnoreCase("B"));
                    if (isLite) {
                        currentUser.setDeviceType(2);
                    }
                    else {
                        currentUser.setDeviceType(1);
                    }

                    // The last login time is set before insert so the stored row carries it.
                    currentUser.setLastLoginTime(System.currentTimeMillis());
                    UserRepository.INSTANCE.insert(currentUser);

                    // With no active session user, the newest stored user is loaded and the main
                    // screen opens. Otherwise this user is selected by name, and
                    // RECEIVER_CHANGE_MAIN_ACONT tells the running main screen to switch.
                    if (null == SessionManager.getInstance().currentUser) {
                        SessionManager.getInstance().loadLatestUser();

                        final Intent intent = new Intent(SLoginActivity.this, SMainActivity.class);
                        startActivity(intent);

                    }
                    else {
                        SessionManager.getInstance().selectUser(currentUser.getUserName());
                        final Intent intent = new Intent("RECEIVER_CHANGE_MAIN_ACONT");
                        SLoginActivity.this.sendBroadcast(intent);
                    }

                    // Runs on both branches once the user is stored.
                    finishOtherActivities();
                }
            }

            else if (request.tag.contains("/v1/forgotPassword")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }

                // The forgotten-password reply lands here because ForgetPasswordCallback hands
                // this activity to the dialog to send through.
                showToast(getString(R.string.forget_api_success), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", SLoginActivity.class.getSimpleName()));
            return false;
        }

        return true;
    }




    /**
     * Request and navigation methods
     */
    public final void refreshAccessKey(final UserSettings currentUser) {
        // Sends the user id, token, push token and push type "A" for the key refresh. The reply is
        // handled in handleResponse under /v1/refreshKey.
        final String apiRefreshKey = "/v1/refreshKey";
        final String urlRefreshKey = buildUrl(apiRefreshKey);
        String cid = currentUser.getUserId();
        String token = currentUser.getToken();

        final JSONObject dataParams = new JSONObject();
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new TaskSuccessListener(this));
        final String pushType = "A";

        try {
            dataParams.put("id", cid);
            // getToken is read synchronously here. If it returns null, JSONObject.put removes
            // push_token from the request.
            dataParams.put("push_token", FirebaseInstanceId.getInstance().getToken());
            dataParams.put("type", pushType);
            dataParams.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sendRequest(apiRefreshKey, urlRefreshKey, dataParams, false);
    }



    public final void startFacebookLogin(boolean loginMode) {
        isFacebookLogin = loginMode;

        //Register login callback
        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookLoginCallback(this);
        LoginManager.getInstance().registerCallback(callbackManager, callback);

        //Remove facebook login data
        LoginManager.getInstance().logOut();

        //Start facebook login with read permissions
        Collection<String> permissions = Arrays.asList("public_profile", "user_birthday", "user_gender", "email");
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }


    /**
     * A null id opens plain registration. A non-null id also passes facebookData as JSON text.
     */
    public final void openRegisterScreen(String facebookCid) {
        Intent intent = new Intent(this, SRegisterActivity.class);

        if (null != facebookCid) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_FB_DATA", facebookData.toString());
            bundle.putString("BUNDLE_FB_ID", facebookCid);
            intent.putExtras(bundle);
        }

        startActivity(intent);
    }



    /**
     * Shows progress and requests "me" with the listed fields, including a 500x500 picture. The
     * reply goes to SLoginCallback, and hideProgress is the way to hide the progress again.
     */
    public static void requestFacebookProfile(SLoginActivity activity, AccessToken accessToken) {
        activity.showProgress();
        SLoginCallback profileCallback = new SLoginCallback(activity, accessToken);
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, profileCallback);
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, email, birthday, gender, picture.width(500).height(500)");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }







    /**
     * Callbacks
     */
    public MessageDialogFragment.ButtonListener dialogCallback = new MessageDialogFragment.ButtonListener() {

        @Override
        public void onRightClick() {
            // currentUser is still the user built from the /v1/login reply at this point.
            refreshAccessKey(currentUser);
        }

        @Override
        public void onLeftClick() {
            // Dropping the pending user ends the chain, so no key refresh or profile request is
            // sent.
            currentUser = null;
        }

    };



    /**
     * Built once with this activity, and then assigned to the dialog's static listener on every
     * forgotten-password click.
     */
    public ForgetPasswordDialogFragment.ForgetPasswordListener forgetPasswordListener =
            new ForgetPasswordCallback(this);

    /**
     * Carries this activity to ForgetPasswordDialogFragment, which builds the URL and sends the
     * request through it.
     */
    public static class ForgetPasswordCallback implements ForgetPasswordDialogFragment.ForgetPasswordListener {
        public final SLoginActivity activity;

        public ForgetPasswordCallback(SLoginActivity activity) {
            this.activity = activity;
        }
    }




    /**
     * Animates the view's rotation from start to end degrees over 200 ms. The caller must start
     * the returned animator.
     */
    public static ObjectAnimator createRotationAnimator(SLoginActivity activity, View view, float start, float end) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", start, end);
        animator.setDuration(200L);
        animator.setInterpolator(app.json.AppUtils.getInterpolator(8));
        return animator;
    }


}
