/*
 * Runs the sign-up screen. It collects account, password, confirmation, display name, email,
 * birthday and gender, and can prefill some of these from a Facebook profile passed in the launch
 * extras once the first layout is done. The birthday and gender fields hold the picked values. The
 * date picker, gender picker and prefill write them, and validation, the request body and the
 * leave check read them. Tapping register checks the inputs, then sends a JSON body tagged
 * "/v1/register" through sendRequest. handleResponse picks out that reply and shows either a
 * success dialog or an error.
 */
package com.ixmeria.temppal3.ui.login;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.data.model.NotificationRequest;
import app.ui.base.AppBaseActivity;
import app.dialog.MessageDialogFragment;
import app.login.ui.BirthdayDialogFragment;
import app.login.ui.DisclaimerSpan;
import app.login.ui.StringPickerDialogFragment;
import app.device.AppUtils;

import com.ixmeria.temppal3.components.awesometextinputlayout.AwesomeTextInputLayout;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SRegisterActivity extends AppBaseActivity {



    public Bitmap photo=null;
    public JSONObject facebookData=null;

    public String fbId="";
    /**
     * Holds either "yyyy-MM-dd" or "" when no date is set. The leave check and the request read
     * this field, not birthdayInput.
     */
    public String birthday="";
    /**
     * -1 means no gender is chosen, and the "gender" key is then left out of the request. Prefill
     * sets 0 for male and 1 for female, and the picker stores its own index into
     * R.array.list_gender.
     */
    public int gender=-1;

    public ImageView logoView;
    public EditText accountInput;
    public EditText passwordInput;
    public EditText passwordConfirmInput;
    public EditText displayNameInput;
    public EditText mailInput;
    public EditText birthdayInput;
    public EditText genderInput;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBarHeight();

        ImageButton back=findViewById(R.id.ibNavBarBack);
        back.setOnClickListener(this);

        logoView =findViewById(R.id.ivLogo);

        accountInput = findViewById(R.id.etRegisterAcont);
        passwordInput = findViewById(R.id.etRegisterPaswod);
        passwordConfirmInput = findViewById(R.id.etRegisterPaswodConfirm);
        displayNameInput = findViewById(R.id.etRegisterDisplayName);
        mailInput = findViewById(R.id.etRegisterMail);
        birthdayInput = findViewById(R.id.etRegisterBirthday);
        genderInput = findViewById(R.id.etRegisterGender);

        Button genderBtn =findViewById(R.id.btnCoverGender);
        Button coverBirthday =findViewById(R.id.btnCoverBirthday);
        genderBtn.setOnClickListener(this);
        coverBirthday.setOnClickListener(this);

        Button registerButton=findViewById(R.id.btnClickRegister);
        registerButton.setOnClickListener(this);

        // tvDisclaimer
        String content = getString(R.string.register_disclaimer_wording);
        // The linked part of the wording sits between two slashes, so the text must contain both.
        // For "Read /Terms/ now", start is 5 and lastIndexOf gives 11. Removing the slashes gives
        // "Read Terms now", where "Terms" covers 5 up to 10 exclusive, so the end is 11 - 1.
        int disclaimerStart = content.indexOf("/");
        int disclaimerEnd = content.lastIndexOf("/");
        DisclaimerSpan disclaimerSpan = new DisclaimerSpan(this);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(content.replace("/", ""));
        builder.setSpan(disclaimerSpan, disclaimerStart, disclaimerEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(AppUtils.getColor(this, R.color.deep_gray)), disclaimerStart,
                disclaimerEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), disclaimerStart, disclaimerEnd - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvDisclaimer = findViewById(R.id.tvDisclaimer);
        tvDisclaimer.setOnClickListener(this);
        tvDisclaimer.setText(builder);
        // Without LinkMovementMethod the clickable DisclaimerSpan would not react to taps.
        tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        Bundle bundle = getIntent().getExtras();
        if (bundle!=null) {
            fbId=bundle.getString("BUNDLE_FB_ID");

            // A missing extra yields "", which fails to parse, so facebookData stays null and no
            // prefill runs.
            String data= bundle.getString("BUNDLE_FB_DATA","");
            try {
                facebookData = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Fill in the Facebook profile once the layout is ready
        genderInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the prefill run once rather than on every
                // later layout pass.
                genderInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (facebookData!=null) {

                    String name =facebookData.optString("name");
                    String birthdayStr =facebookData.optString("birthday");
                    String email =facebookData.optString("email");
                    String genderStr =facebookData.optString("gender");
                    displayNameInput.requestFocus();
                    displayNameInput.setText(name);
                    displayNameInput.clearFocus();
                    // Expects a 10-character MM/DD/YYYY value. For example, "07/04/1990" splits
                    // into ["07","04","1990"] and becomes "1990-07-04". Any other length leaves
                    // birthday empty.
                    if (birthdayStr.length()==10){
                        String[] items=birthdayStr.split("/");

                        int year= Integer.parseInt(items[2]);
                        int month = Integer.parseInt(items[0]);
                        int day = Integer.parseInt(items[1]);

                        birthday=String.format(Locale.US,"%04d-%02d-%02d",year,month,day);
                        birthdayInput.requestFocus();
                        birthdayInput.setText(birthday);
                        birthdayInput.clearFocus();
                    }


                    mailInput.requestFocus();
                    mailInput.setText(email);
                    mailInput.clearFocus();

                    // Only "male" or "female", in any case, set gender and the field. Any other
                    // value leaves gender at -1 and the field empty.
                    if (genderStr.equalsIgnoreCase("male")){
                        gender=0;
                        genderInput.requestFocus();
                        genderInput.setText(getString(R.string.register_male));
                        genderInput.clearFocus();

                    }else if (genderStr.equalsIgnoreCase("female")){
                        gender=1;
                        genderInput.requestFocus();
                        genderInput.setText(getString(R.string.register_female));
                        genderInput.clearFocus();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (confirmLeaveIfEdited()) return;
        super.onBackPressed();
    }

    /**
     * Returns false when nothing has been entered, so the caller goes on leaving. Otherwise it
     * shows the leave dialog and returns true, so the caller stops and leaveListener decides.
     * Birthday and gender are checked through their fields, not their input views.
     */
    public final boolean confirmLeaveIfEdited() {
        if (TextUtils.isEmpty(accountInput.getText()) && TextUtils.isEmpty(passwordInput.getText()) && TextUtils.isEmpty(passwordConfirmInput.getText()) &&
                TextUtils.isEmpty(displayNameInput.getText()) && TextUtils.isEmpty(mailInput.getText()) && TextUtils.isEmpty(birthday) && gender==-1) {
            return false;
        } else {
            showDialog(app.json.AppUtils.newTwoButtonDialog(getString(R.string.register_msg_leave),
                    getString(R.string.dialog_cancel),getString(R.string.dialog_ok), leaveListener));
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        // This check runs before the id dispatch, so a click it rejects reaches no branch, not
        // even super.onClick.
        if (AppUtils.isRapidRepeat(view.getId())) return;

        if (view.getId()==R.id.btnClickRegister){

            // Every check runs even after one fails, so all invalid fields show their errors at
            // once. The account needs at least 3 characters and each password at least 4. Name and
            // email only need to be non-empty, and birthday and gender are optional.
            boolean fillEnough=true;

            if (TextUtils.isEmpty(accountInput.getText()) || accountInput.getText().length()<3){
                AwesomeTextInputLayout til=findViewById(R.id.tilAcont);
                til.showError();
                fillEnough=false;
            }

            if (TextUtils.isEmpty(passwordInput.getText()) || passwordInput.getText().length()<4){
                AwesomeTextInputLayout til=findViewById(R.id.tilPaswod);
                til.showError();
                fillEnough=false;
            }

            if (TextUtils.isEmpty(passwordConfirmInput.getText()) || passwordConfirmInput.getText().length()<4){
                AwesomeTextInputLayout til=findViewById(R.id.tilPaswodConfirm);
                til.showError();
                fillEnough=false;
            }

            // Two empty passwords compare equal, so only the field errors above report them.
            if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())){
                showErrorDialog(getString(R.string.register_paswod_no_same));
                fillEnough=false;
            }

            if (TextUtils.isEmpty(displayNameInput.getText())){
                AwesomeTextInputLayout til=findViewById(R.id.tilDisplayName);
                til.showError();
                fillEnough=false;
            }
            if (TextUtils.isEmpty(mailInput.getText())){
                AwesomeTextInputLayout til=findViewById(R.id.tilMail);
                til.showError();
                fillEnough=false;
            }

            if (fillEnough) {
                String url=buildUrl("/v1/register");
                String userName=accountInput.getText().toString();
                String email=mailInput.getText().toString();
                String displayName=displayNameInput.getText().toString();
                String password=passwordInput.getText().toString();
                String socialID=fbId;
                int genderNum=gender;
                String day=birthday;
                // This is the device locale's country code, such as "US", and it can be "".
                String area = Locale.getDefault().getCountry();
                Bitmap bmp=photo;

                JSONObject json=new JSONObject();

                String photoStr="";
                // The photo is scaled before base64 encoding, and with no photo "photo" is sent as
                // "".
                if (bmp!=null) {
                    Bitmap scaled = AppUtils.scaleBitmap(bmp);
                    photoStr= AppUtils.bitmapToBase64(scaled);
                }


                String socialIDStr="";
                // For example, fbId "123" becomes "123@FB".
                if(!TextUtils.isEmpty(socialID)) {
                    socialIDStr= socialID + "@FB";
                }

                try {
                    json.put("username", userName);
                    json.put("email", email);
                    json.put("display_name", displayName);
                    json.put("password", password);
                    json.put("social_id", socialIDStr);
                    json.put("birthday", day);
                    json.put("area", area);
                    json.put("photo", photoStr);
                    // The other keys are always sent, even when empty. Gender alone is left out
                    // when unset.
                    if (genderNum!=-1) {
                        json.put("gender", genderNum);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The spinner stays up until handleResponse sees the "/v1/register" reply and
                // calls hideProgress.
                showProgress();
                String tag="/v1/register";
                // The tag is matched against req.tag in handleResponse to find this reply.
                sendRequest(tag,url,json,true);
            }
        } else if (view.getId()==R.id.btnCoverBirthday){
            FragmentManager fm = getSupportFragmentManager();
            // Passes the current birthday, or "" when unset, and birthdayPickListener receives the
            // result.
            BirthdayDialogFragment dialog = BirthdayDialogFragment.newInstance(birthday,birthdayPickListener);
            dialog.show(fm.beginTransaction(), "SBirthdayDialogFragment");
        } else if (view.getId()==R.id.btnCoverGender){
            FragmentManager fm = getSupportFragmentManager();
            // Passes the current gender, -1 when unset, as the preselected index.
            // genderPickListener receives the pick.
            StringPickerDialogFragment dialog = StringPickerDialogFragment.newInstance(gender,R.array.list_gender,genderPickListener);
            dialog.show(fm.beginTransaction(), "SStringPickerDialogFragment");
        } else if (view.getId()==R.id.ibNavBarBack){
            if (confirmLeaveIfEdited()) return;
            finish();
        } else {
            super.onClick(view);
        }
    }


    /**
     * Formats the picked values into the same yyyy-MM-dd form as the prefill, so (1990, 7, 4)
     * gives "1990-07-04". Moving focus to logoView afterwards takes it off the input.
     */
    public BirthdayDialogFragment.DateSetListener birthdayPickListener = new BirthdayDialogFragment.DateSetListener() {
        @Override
        public void onDateSet(int year, int month, int day) {
            SRegisterActivity.this.birthday=String.format(Locale.US,"%04d-%02d-%02d",year,month,day);
            birthdayInput.requestFocus();
            birthdayInput.setText(birthday);
            birthdayInput.clearFocus();
            logoView.requestFocus();
        }
    };

    /**
     * Stores the picked index as gender and shows the picked text. Focus then moves to logoView.
     */
    public StringPickerDialogFragment.OnStringPickedListener genderPickListener = new StringPickerDialogFragment.OnStringPickedListener() {
        @Override
        public void onPicked(int index, String value) {
            SRegisterActivity.this.gender=index;
            genderInput.requestFocus();
            genderInput.setText(value);
            genderInput.clearFocus();
            logoView.requestFocus();
        }
    };

    /**
     * Attached to the success dialog. onLeftClick closes the screen and onRightClick does nothing.
     */
    public MessageDialogFragment.ButtonListener successListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onRightClick() {
        }

        @Override
        public void onLeftClick() {
            finish();
        }
    };

    // Listeners
    public MessageDialogFragment.ButtonListener leaveListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onRightClick() {
            finish();
        }

        @Override
        public void onLeftClick() { }
    };

    @Override
    public boolean handleResponse(NotificationRequest req) {
        // If the base class rejects the reply, this returns false without looking at the data.
        if (!super.handleResponse(req)) return false;

        JSONObject data = req.data;
        if (data == null) return false;

        try {
            // throws when the reply carries no RtCode
            data.getString("RtCode");
            // optString yields "" when status is missing, which matches none of the codes below.
            String  status = data.optString("status");


            // Uses contains on the tag that onClick passed to sendRequest.
            if(req.tag.contains("/v1/register")) {
                hideProgress();
                // "0000" means success, and the dialog's left button finishes the screen. "1101"
                // has its own message. Any other status shows reply.message, or the status code
                // when there is no reply object, and returns false.
                if (status.equals("0000")) {
                    showDialog(app.json.AppUtils.newTitledDialog(getString(R.string.register_success_title), getString(R.string.register_success), getString(R.string.dialog_ok), successListener));
                } else {
                    if (status.equalsIgnoreCase("1101")){
                        showErrorDialog(getString(R.string.error_code_1101));
                    }else{
                        // A reply without its "reply" object has no message; its status code
                        // then tells the error.
                        JSONObject reply = data.optJSONObject("reply");
                        if (reply == null) showErrorCode(status);
                        else showErrorDialog(reply.optString("message"));
                    }
                    return false;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", SRegisterActivity.class.getSimpleName()));
            return false;
        }


        // Replies for other request tags also return true once RtCode is present.
        return true;
    }
}
