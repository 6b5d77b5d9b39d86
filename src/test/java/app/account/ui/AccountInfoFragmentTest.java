/*
 * Drives the account screen under Robolectric the way a user would. Each test signs in through the
 * test host and opens the account fragment from the home tab. It then works the picker dialogs or
 * the photo picker and checks the outcome in two places: on the stub web server, read back through
 * login and the profile endpoint, and in the local user repository. The static helpers for opening
 * the screen, finding dialogs by tag, spinning pickers and logging in are shared with the
 * change-password and logout tests.
 */
package app.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.calendar.HomeTempFragment;
import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.json.AppUtils;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.account.SCameraConfirmActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountInfoFragmentTest {

    /**
     * Runs after every test, whatever its outcome, and stops the stub web server the tests talk
     * to.
     */
    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** Opens the account screen from the header of the home tab. */
    public static AccountInfoFragment openAccount(SMainActivity main) {
        // Clicks the header of whichever fragment is the home tab. The looper is then idled, so
        // the navigation the click queues has run before the current fragment is read.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTempFragment) {
                f.getView().findViewById(R.id.rlAcontInfo).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // The cast throws ClassCastException when the click did not reach the account screen, so a
        // navigation change fails here.
        return (AccountInfoFragment) main.fragmentNavigator.getCurrentFragment();
    }

    /** The dialog the fragment shows under the tag. */
    public static android.app.Dialog dialog(Fragment owner, String tag) {
        // Idling lets a dialog fragment that was just shown be committed. Otherwise
        // findFragmentByTag returns null and the getDialog call throws.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) owner.getChildFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** The text of the message dialog the fragment shows under the tag. */
    public static String message(Fragment owner, String tag) {
        return ((android.widget.TextView) dialog(owner, tag).findViewById(R.id.tvDialogMsg)).getText().toString();
    }

    /** Turns the wheel by steps, as a user's scroll ends: the picker tells its listener. */
    public static void spin(NumberPicker picker, int steps) throws Exception {
        // setValueInternal is private, so it is reached by reflection. Passing true makes the
        // picker notify its value-change listener, which setValue does not do, and the dialog
        // hears the change as it would from a real scroll.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        // The requested value is the current one plus steps. A wheel at 1 spun by 4 asks for 5.
        // Any wrapping or clamping is left to the picker.
        set.invoke(picker, picker.getValue() + steps, true);
    }

    /** The server's reply to logging in, through the app's own client. */
    public static JSONObject logIn(String name, String password) throws org.json.JSONException {
        // Uses the app's own JSON client against the app's configured server URL. Callers read
        // "status" and "reply" from the object it returns.
        return AppUtils.postJson(AppConfig.serverUrl + "/v1/login", new JSONObject().put("username", name).put("password", password));
    }

    /** The account's profile as the server keeps it. */
    public static JSONObject profile(String name) {
        try {
            // Assumes the account's password is secret1. The login reply supplies the id and token
            // that the profile request needs.
            JSONObject login = logIn(name, "secret1").getJSONObject("reply").getJSONObject("data");
            return AppUtils.postJson(AppConfig.serverUrl + "/v1/userData/all", new JSONObject().put("id", login.getString("id"))
                    .put("token", login.getString("token"))).getJSONObject("reply").getJSONObject("data");
        } catch (org.json.JSONException e) {
            // JSON errors are rethrown unchecked so callers need not declare them.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void editTheProfileWithThePickersSavesItOnTheServerAndLocally() throws Exception {
        // a phone in Persian writes its own digits; the server still gets the profile in ASCII ones
        Locale phone = Locale.getDefault();
        // The default locale is switched to Persian for this run only and restored in finally, so
        // later tests get the original locale even when an assertion fails.
        Locale.setDefault(new Locale("fa"));
        try {
            editTheProfile();
        } finally {
            Locale.setDefault(phone);
        }
    }

    /**
     * Edits the four profile fields in turn (display name, gender, birthday, height), saves once,
     * then compares the server copy with the local copy.
     */
    private static void editTheProfile() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        AccountInfoFragment account = openAccount(main);
        ((EditText) account.getView().findViewById(R.id.etDisplayName)).setText("Alice Lee");

        account.getView().findViewById(R.id.tvGender).performClick();
        android.app.Dialog gender = dialog(account, "SStringPickerDialogFragment");
        // One step from the picker's starting gender. The checks below expect gender 1 on both
        // sides.
        spin(gender.findViewById(R.id.dpPicker), 1);
        gender.findViewById(R.id.btnRight).performClick();

        account.getView().findViewById(R.id.tvBirthday).performClick();
        android.app.Dialog birthday = dialog(account, "SBirthdayDialogFragment");
        ((DatePicker) birthday.findViewById(R.id.dpBirthday)).updateDate(1990, 2, 7);
        birthday.findViewById(R.id.btnRight).performClick();

        // The height title is tapped before the height value. The dialog that then opens is the
        // feet-and-inches one, and the saved unit is expected to be ft/in.
        account.getView().findViewById(R.id.tvHeightTitle).performClick();
        account.getView().findViewById(R.id.tvHeight).performClick();
        android.app.Dialog height = dialog(account, "SHeightFeetDialogFragment");
        // With the picker opening at 1 ft 0 in, as it does when there is no stored height, 1 + 4
        // and 0 + 9 give the 5 ft. 9 in. asserted below.
        spin(height.findViewById(R.id.dpFeet), 4);
        spin(height.findViewById(R.id.dpInch), 9);
        height.findViewById(R.id.btnRight).performClick();

        // The save completes later, so the test waits until the local record has the new name
        // before reading the server.
        account.getView().findViewById(R.id.ibNavBarRight).performClick();
        AppHost.waitFor(() -> "Alice Lee".equals(UserRepository.INSTANCE.findUser("alice").getName()));

        JSONObject server = profile("alice");
        // The server values are compared in ASCII digits even though the default locale writes
        // Persian ones.
        assertEquals("Alice Lee", server.getString("name"));
        assertEquals(1, server.getInt("gender"));
        assertEquals("1990-03-07", server.getString("birthday"));
        assertEquals("5 ft. 9 in.", server.getString("height"));
        assertEquals("ft/in", server.getString("height_unit"));
        UserSettings stored = UserRepository.INSTANCE.findUser("alice");
        assertEquals(1, stored.getGender());
        assertEquals("1990-03-07", stored.getBirthday());
        assertEquals("5 ft. 9 in.", stored.getHeight());
        assertTrue(!stored.isHeightInCm());
    }

    @Test
    public void aGalleryPhotoOpensTheCropWithTheStreamsItReadClosed() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        AccountInfoFragment account = openAccount(main);
        Uri photo = Uri.parse("content://media/external/images/media/5");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 40x30 PNG is encoded so that the fragment reading the gallery photo gets
        // decodable image bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A one-element array lets the anonymous stream change the count from inside the lambda.
        // Each stream adds one when it is built and removes one on close, so 0 at the end means
        // every opened stream was closed.
        int[] open = {0};
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()) {
            {
                open[0]++;
            }

            @Override
            public void close() {
                open[0]--;
            }
        });

        account.getView().findViewById(R.id.ivAcontPhoto).performClick();
        dialog(account, "SSelectPhotoDialogFragment").findViewById(R.id.btnPhoto).performClick();
        // The gallery request is answered the way the system picker would answer it, with
        // RESULT_OK and the photo's content URI as the data.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // After the pick, the crop-and-confirm screen must be the next activity started.
        assertEquals(SCameraConfirmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, open[0]);
    }

    @Test
    public void theHeightPickerWithoutAHeightOpensAtOneFootZero() throws Exception {
        AccountInfoFragment account = openAccount(AppHost.signIn("alice", 1));
        HeightPickerDialogFragment picker = new HeightPickerDialogFragment();
        // An empty argument bundle means no height is handed to the dialog, so its opening values
        // come from its own defaults.
        picker.setArguments(new Bundle());
        picker.show(account.getChildFragmentManager(), "height");
        android.app.Dialog height = dialog(account, "height");
        // One foot and zero inches is the starting point the height test above builds on.
        assertEquals(1, ((NumberPicker) height.findViewById(R.id.dpFeet)).getValue());
        assertEquals(0, ((NumberPicker) height.findViewById(R.id.dpInch)).getValue());
    }
}
