/*
 * Shows and edits the signed-in user's profile. onCreateView fills the views and the picker state
 * (the index and string fields) from userSettings. Picker dialogs and their listeners then change
 * that state and the labels, and onRightNavClick packs it into a JSON post to /v1/userData/edit.
 * handleResponse chains the replies: a "0000" edit status triggers a /v1/userData/all fetch, whose
 * data is copied into userSettings and stored through UserRepository. Photos move between screens
 * through the shared PrefStore bitmap, which the receiver reads when a RECEIVER_CHANGE_PICTURE
 * broadcast arrives. That receiver is registered in onCreateView and unregistered in onDestroy.
 */
package app.account.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.json.AppUtils;
import app.data.account.UserRepository;
import app.data.model.NotificationRequest;
import app.dialog.MessageDialogFragment;
import app.login.ui.BirthdayDialogFragment;
import app.login.ui.StringPickerDialogFragment;
import app.session.PrefStore;
import app.session.SessionManager;
import app.ui.base.MainFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.ixmeria.tpbroadcast.R;
import com.ixmeria.temppal3.ui.account.SCameraActivity;
import com.ixmeria.temppal3.ui.account.SCameraConfirmActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class AccountInfoFragment extends MainFragment {

    /**
     * Choosing the camera only starts SCameraActivity and expects no result here. Choosing the
     * gallery goes through imagePickLauncher so that the picked image reaches onPhotoPicked.
     */
    public PhotoSelectDialogFragment.PhotoPickListener photoPickListener = new PhotoSelectDialogFragment.PhotoPickListener() {
        @Override
        public void onPhotoSelected(boolean cameraSelected) {
            if (cameraSelected) {
                Intent intent = new Intent(context, SCameraActivity.class);
                startActivity(intent);
            } else {
                // Pick image from gallery.
                Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://media/internal/images/media"));
                // The null second argument means no launch options are passed.
                imagePickLauncher.launch(intent, null);
            }
        }
    };

    /**
     * Registered in a field initializer so registration happens while the fragment is constructed,
     * before it is created, as the Activity Result API requires.
     */
    public ActivityResultLauncher<Intent> imagePickLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoPicked);

    public CircleImageView photoView = null;
    public AppCompatEditText displayNameInput = null;
    public TextView countryText = null;
    public TextView genderText = null;
    public TextView bloodText = null;
    public TextView birthdayText = null;
    public TextView heightTitleText = null;
    public AppCompatEditText heightInput = null;
    public TextView heightFeetText = null;
    public TextView weightTitleText = null;
    public AppCompatEditText weightInput = null;
    public TextView accountText = null;
    public TextView mailText = null;
    public AppCompatEditText phoneInput = null;

    /**
     * Fallback used when the stored area is not in list_country_code. The same index reads
     * list_country_code and list_country, so those two arrays must stay in the same order.
     */
    public int countryIndex = 233;
    /**
     * Replaced in onCreateView by the stored gender and used directly as an index into
     * list_gender; it is sent to the server as "gender".
     */
    public int genderIndex = 1;
    public int bloodIndex = 0;
    /**
     * Sent as "area" on submit. It starts as the stored area even when that area matched no list
     * entry.
     */
    public String countryCode = "";
    /**
     * Either the stored value or the picker's yyyy-MM-dd string. When it is empty, no birthday is
     * sent.
     */
    public String birthday = "";
    /**
     * Built by setHeightFeetInches, for example "5 ft. 9 in.". It is sent as height only in ft/in
     * mode and also pre-fills the height picker.
     */
    public String heightFeetInches = "";

    /**
     * Toggled by tapping the height title and sent as height_unit: "cm" when true, "ft/in"
     * otherwise.
     */
    public boolean heightInCm = true;
    /**
     * Toggled by tapping the weight title and sent as weight_unit: "kg" when true, "pound"
     * otherwise.
     */
    public boolean weightInKg = true;
    /**
     * Stays null until the picture receiver fires. When it is set, submit scales it and sends it
     * as base64 "photo".
     */
    public Bitmap photo = null;

    /**
     * The picked index selects both the code that is sent and the country name that is shown.
     */
    public StringPickerDialogFragment.OnStringPickedListener countryPickListener = new StringPickerDialogFragment.OnStringPickedListener() {
        @Override
        public void onPicked(int index, String value) {
            countryIndex = index;
            countryCode = getResources().getStringArray(R.array.list_country_code)[countryIndex];
            countryText.setText(getResources().getStringArray(R.array.list_country)[countryIndex]);
        }
    };

    public StringPickerDialogFragment.OnStringPickedListener genderPickListener = new StringPickerDialogFragment.OnStringPickedListener() {
        @Override
        public void onPicked(int index, String value) {
            genderIndex = index;
            genderText.setText(getResources().getStringArray(R.array.list_gender)[genderIndex]);
        }
    };

    /**
     * Only bloodText matters on submit, because blood_type is read back from the label's text and
     * not from bloodIndex.
     */
    public StringPickerDialogFragment.OnStringPickedListener bloodPickListener = new StringPickerDialogFragment.OnStringPickedListener() {
        @Override
        public void onPicked(int index, String value) {
            bloodIndex = index;
            bloodText.setText(getResources().getStringArray(R.array.list_blood)[bloodIndex]);
        }
    };

    public BirthdayDialogFragment.DateSetListener birthdayPickListener = new BirthdayDialogFragment.DateSetListener() {
        @Override
        public void onDateSet(int year, int month, int date) {
            // Zero-padded as received, e.g. (1990, 3, 7) gives "1990-03-07". This string is sent
            // as birthday and passed back to the dialog, so its digits are ASCII in every locale.
            birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, date);
            birthdayText.setText(birthday);
        }
    };

    public HeightPickerDialogFragment.HeightPickListener heightPickListener = new HeightPickerDialogFragment.HeightPickListener() {
        @Override
        public void onHeightSelected(int ft, int inch) {
            setHeightFeetInches(ft, inch);
        }
    };

    /**
     * The right button confirms logout. The server call is sent, and the local rows for this user
     * name are deleted straight after it, not in handleResponse. A failed logout reply therefore
     * only shows an error code, and the data is already gone.
     */
    public MessageDialogFragment.ButtonListener logoutListener = new MessageDialogFragment.ButtonListener() {
        @Override
        public void onRightClick() {
            String url = buildUrl("/v1/logout");
            String id = userSettings.getUserId();
            String token = userSettings.getToken();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sendRequest("/v1/logout", url, jsonObject, false);

            UserRepository.INSTANCE.deleteUsers(userSettings.getUserName());
            UserRepository.INSTANCE.deleteRecordsByLoginName(userSettings.getUserName());
            UserRepository.INSTANCE.deletePersons(userSettings.getUserName());

            // With no saved users left, the session user is cleared and the app returns to login.
            // Otherwise the latest remaining user becomes current, this screen closes and the tabs
            // are rebuilt for that user.
            if (UserRepository.INSTANCE.countUsers() == 0) {
                // No user left

                // Clear logged user
                SessionManager.getInstance().currentUser = null;

                getMainActivity().goToLogin();
            } else {
                // There are other logged users

                // Load next user
                SessionManager.getInstance().loadLatestUser();

                goBack();

                getMainActivity().refreshTabs();
            }
        }

        @Override
        public void onLeftClick() {
            // Do nothing
        }
    };

    public final BroadcastReceiver pictureChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            photo = PrefStore.getInstance().bitmap;
            photoView.setImageBitmap(photo);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivAcontPhoto) {
            PhotoSelectDialogFragment dialog = new PhotoSelectDialogFragment();
            // The listener travels through a static field rather than the arguments, so it has to
            // be set before show.
            PhotoSelectDialogFragment.photoListener = photoPickListener;
            dialog.setArguments(new Bundle());
            dialog.show(getChildFragmentManager().beginTransaction(), "SSelectPhotoDialogFragment");
        } else if (id == R.id.tvCountry) {
            // Passing the current index makes the picker open on the current selection.
            DialogFragment dialog = StringPickerDialogFragment.newInstance(countryIndex, R.array.list_country, countryPickListener);
            dialog.show(getChildFragmentManager().beginTransaction(), "SStringPickerDialogFragment");
        } else if (id == R.id.tvGender) {
            DialogFragment dialog = StringPickerDialogFragment.newInstance(genderIndex, R.array.list_gender, genderPickListener);
            dialog.show(getChildFragmentManager().beginTransaction(), "SStringPickerDialogFragment");
        } else if (id == R.id.tvBlood) {
            DialogFragment dialog = StringPickerDialogFragment.newInstance(bloodIndex, R.array.list_blood, bloodPickListener);
            dialog.show(getChildFragmentManager().beginTransaction(), "SStringPickerDialogFragment");
        } else if (id == R.id.tvBirthday) {
            DialogFragment dialog = BirthdayDialogFragment.newInstance(birthday, birthdayPickListener);
            dialog.show(getChildFragmentManager().beginTransaction(), "SBirthdayDialogFragment");
        } else if (id == R.id.tvHeightTitle) {
            // The unit is switched, not converted. updateHeightInputs clears both height views, so
            // a value typed in the old unit is dropped.
            heightInCm = !heightInCm;
            updateHeightInputs();
            hideKeyboard(heightInput);
        } else if (id == R.id.tvWeightTitle) {
            // As with height, switching units clears the weight input rather than converting it.
            weightInKg = !weightInKg;
            updateWeightInputs();
        } else if (id == R.id.tvHeight) {
            HeightPickerDialogFragment dialog = new HeightPickerDialogFragment();
            // As with the photo dialog, the listener is handed over through a static field before
            // show. The current "x ft. y in." string goes in the "Height" argument.
            HeightPickerDialogFragment.heightListener = heightPickListener;
            Bundle bundle = new Bundle();
            bundle.putString("Height", heightFeetInches);
            dialog.setArguments(bundle);
            dialog.show(getChildFragmentManager().beginTransaction(), "SHeightFeetDialogFragment");
        } else if (id == R.id.tvChangePaswod) {
            Fragment f = new ChangePasswordFragment();
            navigator.start(f);
        } else if (id == R.id.btnLogout) {
            String message;
            // Only in the TW locale is the message treated as a format that receives the user's
            // name; other locales show the string as it is.
            if (getResources().getConfiguration().locale.getCountry().equals("TW")) {
                message = String.format(Locale.getDefault(),
                        getString(R.string.home_acont_delete), userSettings.getName());
            } else {
                message = getString(R.string.home_acont_delete);
            }

            showDialog(AppUtils.newTwoButtonDialog(
                    message,
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_enter),
                    logoutListener));
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRightNavClick() {
        // The display name is the only required field. The other fields are sent when they are
        // non-empty, or sent with a default value.
        boolean go = true;

        // Base information
        String name = displayNameInput.getText().toString();
        // go is still true here, so the result rests only on whether the name is empty.
        go = !TextUtils.isEmpty(displayNameInput.getText()) && go;
        if (!go) {
            showErrorDialog(getString(R.string.register_please_input_display_name));
            return;
        }
        String area = countryCode;

        // Extra information
        String photoBase64 = "";
        String phone = phoneInput.getText().toString();
        // These locals copy the fields, so the request reflects the state at the moment of the
        // tap.
        String birthday = this.birthday;
        int gender = genderIndex;
        // The displayed text is sent, which is the stored blood type string or the picked list
        // entry.
        String blood = bloodText.getText().toString();
        boolean heightInCm = this.heightInCm;

        String height = null;
        // In ft/in mode an unset height is "" and gets left out of the request. In cm mode an
        // empty input becomes "0", so a height is always sent there.
        if (!heightInCm) {
            height = heightFeetInches;
        } else {
            if (!TextUtils.isEmpty(heightInput.getText().toString())) {
                height = heightInput.getText().toString();
            } else {
                height = "0";
            }
        }
        String weight = weightInput.getText().toString();
        boolean weightInKg = this.weightInKg;
        // The alert flags and token come from the stored settings, so this edit resends them
        // without changing them.
        boolean highAlert = userSettings.isHighAlert();
        boolean lowAlert = userSettings.isLowAlert();
        String token = userSettings.getToken();

        if (photo != null) {
            // The photo is scaled before base64 encoding to keep the request size down.
            photoBase64 = app.device.AppUtils.bitmapToBase64(app.device.AppUtils.scaleBitmap(photo));
        }

        // JSON data
        String url = buildUrl("/v1/userData/edit");
        String id = userSettings.getUserId();

        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only printed, and the request is still posted with the
        // keys added so far.
        try {
            jsonObject.put("id", id);
            jsonObject.put("name", name);
            jsonObject.put("area", area);
            jsonObject.put("gender", gender);
            if (!TextUtils.isEmpty(photoBase64)) jsonObject.put("photo", photoBase64);
            if (!TextUtils.isEmpty(phone)) jsonObject.put("phone", phone);
            if (!TextUtils.isEmpty(birthday)) jsonObject.put("birthday", birthday);
            if (!TextUtils.isEmpty(blood)) jsonObject.put("blood_type", blood);
            if (!TextUtils.isEmpty(height)) jsonObject.put("height", height);
            if (heightInCm) {
                jsonObject.put("height_unit", "cm");
            } else {
                jsonObject.put("height_unit", "ft/in");
            }
            if (!TextUtils.isEmpty(weight)) jsonObject.put("weight", weight);
            if (weightInKg) {
                jsonObject.put("weight_unit", "kg");
            } else {
                jsonObject.put("weight_unit", "pound");
            }
            jsonObject.put("high_alert", highAlert ? 1 : 0);
            jsonObject.put("low_alert", lowAlert ? 1 : 0);
            jsonObject.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag given here is what handleResponse matches to route the reply.
        postWithProgress("/v1/userData/edit", url, jsonObject);
    }

    @Override
    public boolean handleResponse(NotificationRequest request) {
        // The base class handles the reply first, and a false result from it stops all handling
        // here.
        if (super.handleResponse(request) == false) {
            return false;
        }

        try {
            JSONObject resultJson = request.data;
            // The value is not used. getString throws when RtCode is missing, which sends the
            // reply to the catch block and returns false.
            resultJson.getString("RtCode");
            // A missing status becomes "", which fails each "0000" check and reaches
            // showErrorCode.
            String status = resultJson.optString("status");
            JSONObject data = AppUtils.getReplyDataObject(resultJson);

            if (request.tag.contains("/v1/userData/edit")) {
                // A successful edit is not confirmed to the user yet. It triggers a full profile
                // fetch, and the success toast waits for that second reply.
                if (status.equals("0000")) {
                    String url = buildUrl("/v1/userData/all");
                    String id = userSettings.getUserId();
                    String token = userSettings.getToken();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", id);
                        jsonObject.put("token", token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postWithProgress("/v1/userData/all", url, jsonObject);
                    return true;
                } else {
                    showErrorCode(status);
                    return false;
                }
            } else if (request.tag.contains("/v1/userData/all")) {
                if (status.equals("0000")) {
                    // Stored values are refreshed from the server's copy rather than from the
                    // form. Later screens and the next onCreateView therefore see what the server
                    // accepted.
                    userSettings.setName(AppUtils.getJsonString(data, "name"));
                    userSettings.setArea(AppUtils.getJsonString(data, "area"));
                    userSettings.setPhone(AppUtils.getJsonString(data, "phone"));
                    userSettings.setBirthday(AppUtils.getJsonString(data, "birthday"));
                    userSettings.setGender(data.optInt("gender"));
                    userSettings.setHeight(AppUtils.getJsonString(data, "height"));
                    userSettings.setHeightInCm(AppUtils.isUnitCmOrKg(data, "height_unit"));
                    userSettings.setWeight(AppUtils.getJsonString(data, "weight"));
                    userSettings.setWeightInKg(AppUtils.isUnitCmOrKg(data, "weight_unit"));
                    userSettings.setBloodType(AppUtils.getJsonString(data, "blood_type"));
                    userSettings.setBloodIndex(AppUtils.indexOfBloodType(context, AppUtils.getJsonString(data, "blood_type")));
                    userSettings.setPhotoUrl(AppUtils.buildPhotoUrl(data, "photo"));

                    // Saves the refreshed settings so the local user row matches the server.
                    UserRepository.INSTANCE.insert(userSettings);

                    showToast(getString(R.string.edit_success));

                    return true;
                } else {
                    showErrorCode(status);
                    return false;
                }
            } else if (request.tag.equalsIgnoreCase("/v1/logout")) {
                if (!status.equals("0000")) {
                    showErrorCode(status);
                    return false;
                }
            }

            // Replies with any other tag, and successful logout replies, count as handled.
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            app.device.AppUtils.debugLog(String.format(Locale.getDefault(), "%s onDataRecovery error", AccountInfoFragment.class.getSimpleName()));
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View v = inflater.inflate(R.layout.fragment_acont_info, container, false);
        setStatusHeight(v);

        photoView = v.findViewById(R.id.ivAcontPhoto);
        displayNameInput = v.findViewById(R.id.etDisplayName);
        countryText = v.findViewById(R.id.tvCountry);
        genderText = v.findViewById(R.id.tvGender);
        bloodText = v.findViewById(R.id.tvBlood);
        birthdayText = v.findViewById(R.id.tvBirthday);
        heightTitleText = v.findViewById(R.id.tvHeightTitle);
        heightInput = v.findViewById(R.id.etHeight);
        heightFeetText = v.findViewById(R.id.tvHeight);
        weightTitleText = v.findViewById(R.id.tvWeightTitle);
        weightInput = v.findViewById(R.id.etWeight);
        accountText = v.findViewById(R.id.tvAcont);
        mailText = v.findViewById(R.id.tvMail);
        phoneInput = v.findViewById(R.id.etPhone);
        TextView changePwdText = v.findViewById(R.id.tvChangePaswod);
        AppCompatButton logoutButton = v.findViewById(R.id.btnLogout);

        photoView.setOnClickListener(this);
        countryText.setOnClickListener(this);
        genderText.setOnClickListener(this);
        bloodText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        heightTitleText.setOnClickListener(this);
        heightFeetText.setOnClickListener(this);
        weightTitleText.setOnClickListener(this);
        changePwdText.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

        // Sets up the nav bar with a right action; tapping it runs onRightNavClick.
        initNavBarWithRight(v, true, getString(R.string.edit_title), 2);

        // The current photo is loaded from its stored URL; a newly picked photo only replaces it
        // through the receiver.
        ImageLoader.getInstance().displayImage(userSettings.getPhotoUrl(), photoView);

        // --------------------- Set user data --------------------- //
        displayNameInput.setText(userSettings.getName());

        String code = userSettings.getArea();
        // An area missing from list_country_code (an account saved without one) keeps the default.
        int found = Arrays.asList(getActivity().getResources().getStringArray(R.array.list_country_code)).indexOf(code);
        countryIndex = found < 0 ? countryIndex : found;
        countryText.setText(getResources().getStringArray(R.array.list_country)[countryIndex]);

        // The stored gender is used as an array index as it is, so it must lie within list_gender.
        genderIndex = userSettings.getGender();
        genderText.setText(getResources().getStringArray(R.array.list_gender)[genderIndex]);

        // The index is worked out from the stored blood type text, which is shown as it is.
        bloodIndex = AppUtils.indexOfBloodType(getActivity(), userSettings.getBloodType());
        bloodText.setText(userSettings.getBloodType());

        birthday = userSettings.getBirthday();
        birthdayText.setText(birthday);

        // countryCode keeps the raw stored area even when the lookup above fell back to the
        // default. The stored area is then resent as it is until the user picks a country.
        countryCode = userSettings.getArea();
        heightInCm = userSettings.isHeightInCm();
        weightInKg = userSettings.isWeightInKg();
        // These calls clear the inputs, so they must run before the stored height and weight are
        // filled in below, or those values would be wiped.
        updateHeightInputs();
        updateWeightInputs();
        if (heightInCm) {
            heightInput.setText(userSettings.getHeight());
        } else {
            String heightFtInch = userSettings.getHeight();
            // Parses the "5 ft. 9 in." form: removing spaces gives "5ft.9in.", the split gives "5"
            // and "9in.", and removing "in." leaves 9. A stored height without both markers leaves
            // the ft/in label empty and heightFeetInches "".
            if (heightFtInch.contains("ft.") && heightFtInch.contains("in.")) {
                String[] inchValues = heightFtInch.replace(" ", "").split("ft.");
                int feet = Integer.parseInt(inchValues[0]);
                int inch = Integer.parseInt(inchValues[1].replace("in.", ""));
                setHeightFeetInches(feet, inch);
            }
        }
        weightInput.setText(userSettings.getWeight());

        accountText.setText(userSettings.getUserName());
        mailText.setText(userSettings.getEmail());
        phoneInput.setText(userSettings.getPhone());

        // --------------------- Register listener --------------------- //
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RECEIVER_CHANGE_PICTURE");
        // Registered on the activity, so it keeps receiving until onDestroy unregisters it.
        requireActivity().registerReceiver(pictureChangeReceiver, intentFilter);

        return v;
    }

    /**
     * Shows either the cm text input or the ft/in picker label and clears both, so callers must
     * set any value after calling this.
     */
    public final void updateHeightInputs() {
        if (heightInCm) {
            heightTitleText.setText(String.format(Locale.getDefault(), "%s (%s)", getActivity().getString(R.string.edit_height), getActivity().getString(R.string.edit_cm)));
            heightInput.setVisibility(View.VISIBLE);
            heightFeetText.setVisibility(View.GONE);
        } else {
            heightTitleText.setText(String.format(Locale.getDefault(), "%s (%s)", getActivity().getString(R.string.edit_height), getActivity().getString(R.string.edit_feet_inch)));
            heightInput.setVisibility(View.GONE);
            heightFeetText.setVisibility(View.VISIBLE);
        }
        heightInput.setText("");
        heightFeetText.setText("");
    }

    /**
     * Kilograms and pounds share one input; the unit changes only the title, and the input is
     * cleared.
     */
    public final void updateWeightInputs() {
        if (weightInKg) {
            weightTitleText.setText(String.format(Locale.getDefault(), "%s (%s)", getActivity().getString(R.string.edit_weight), getActivity().getString(R.string.edit_kg)));
        } else {
            weightTitleText.setText(String.format(Locale.getDefault(), "%s (%s)", getActivity().getString(R.string.edit_weight), getActivity().getString(R.string.edit_lb)));
        }
        weightInput.setText("");
    }

    /**
     * A cancelled pick, or a result with no data, does nothing. Otherwise the image goes into the
     * shared PrefStore bitmap for SCameraConfirmActivity to read. A load failure is printed and
     * the confirm screen is not opened.
     */
    public void onPhotoPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null)
                return;

            try {
                // Load image from picker
                Uri selectedImageUri = data.getData();

                Bitmap bitmap = app.device.AppUtils.loadBitmapFromUri(context, selectedImageUri);
                PrefStore.getInstance().bitmap = bitmap;

                Intent intent = new Intent(context, SCameraConfirmActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void setHeightFeetInches(int feet, int inches) {
        // Fixed English markers and digits for the server and for parsing in onCreateView; the
        // text below uses translated labels. e.g. (5, 9) gives "5 ft. 9 in.".
        heightFeetInches = String.format(Locale.US, "%d %s %d %s", feet, "ft.", inches, "in.");
        heightFeetText.setText(String.format(Locale.getDefault(), "%d %s %d %s", feet, getActivity().getString(R.string.edit_feet), inches, getActivity().getString(R.string.edit_inch)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(pictureChangeReceiver);
    }
}
