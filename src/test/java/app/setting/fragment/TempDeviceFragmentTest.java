/*
 * Robolectric tests of the device screen and the about screen, both opened from settings through
 * BellTempFragmentTest.openFromSettings. Each test signs in with AppHost and drives clicks; text
 * reads the current text of a TextView in the fragment's view. The device tests check the shown
 * serial, which type option carries the selected background, and the stored device type after
 * changes made on the screen or through the device type activity.
 */
package app.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.account.ui.AccountInfoFragmentTest;
import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.json.AppUtils;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.login.SDisclaimerActivity;
import com.ixmeria.temppal3.ui.login.STemppalDeviceActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TempDeviceFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /**
     * Reads the text fresh on every call, so waitFor lambdas see updates made after the screen
     * opened.
     */
    static String text(TempDeviceFragment device, int id) {
        return ((TextView) device.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void boundPatchIsUnboundWhenTheTypeChanges() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // the patch alice bound on the binding screen
        UserSettings alice = SessionManager.getInstance().currentUser;
        // The serial is bound on the server and also written to the local user record, so both
        // agree before the device screen opens.
        AppUtils.postJson(AppConfig.serverUrl + "/v1/deviceUpdate", new JSONObject().put("id", alice.getUserId())
                .put("token", alice.getToken()).put("device_id", "TP0001"));
        alice.setDeviceSn("TP0001");
        UserRepository.INSTANCE.insert(alice);

        TempDeviceFragment device = BellTempFragmentTest.openFromSettings(main, R.id.rlTempPal);
        assertEquals("TP0001", text(device, R.id.tvTemppalSn));
        assertEquals("3.0", text(device, R.id.tvTemppalAppVersion));
        // Signed in with type 1, the normal option carries the selected yellow ring.
        assertEquals(R.drawable.round_hollow_device_yellow, shadowOf(device.normalOption.getBackground()).getCreatedFromResId());
        // Choosing lite asks for confirmation; confirming must clear device_id in the server
        // profile.
        device.liteOption.performClick();
        AccountInfoFragmentTest.dialog(device, "Message").findViewById(R.id.btnRight).performClick();
        AppHost.waitFor(() -> AccountInfoFragmentTest.profile("alice").optString("device_id").isEmpty());

        // Once unbound, the screen shows "-" for the serial, the local user has type 2 and an
        // empty serial, and the lite option now carries the selected ring.
        AppHost.waitFor(() -> "-".equals(text(device, R.id.tvTemppalSn)));
        assertEquals(2, UserRepository.INSTANCE.findUser("alice").getDeviceType());
        assertEquals("", UserRepository.INSTANCE.findUser("alice").getDeviceSn());
        assertEquals(R.drawable.round_hollow_device_yellow, shadowOf(device.liteOption.getBackground()).getCreatedFromResId());
    }

    @Test
    public void changeDeviceOpensTheDeviceTypeScreen() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        TempDeviceFragment device = BellTempFragmentTest.openFromSettings(main, R.id.rlTempPal);
        // Change device starts STemppalDeviceActivity; choosing lite there updates the stored type
        // and the fragment that is still open once the looper is idled.
        device.getView().findViewById(R.id.btnChangeDevice).performClick();
        Activity type = AppHost.next(main);
        assertEquals(STemppalDeviceActivity.class, type.getClass());
        type.findViewById(R.id.llTemppalLite).performClick();
        type.findViewById(R.id.btnClickNext).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, UserRepository.INSTANCE.findUser("alice").getDeviceType());
        assertEquals(R.drawable.round_hollow_device_yellow, shadowOf(device.liteOption.getBackground()).getCreatedFromResId());
        // Going back returns to the settings screen, whose device name row must now show the lite
        // long name string.
        device.getView().findViewById(R.id.ibNavBarBack).performClick();
        ShadowLooper.idleMainLooper();
        TextView name = main.fragmentNavigator.getCurrentFragment().getView().findViewById(R.id.tvTempDeviceName);
        assertEquals(main.getString(R.string.temp_device_lite_long), name.getText().toString());
    }

    @Test
    public void aboutOpensTheDisclaimerAndTheWebsite() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        AboutFragment about = BellTempFragmentTest.openFromSettings(main, R.id.rlAbout);
        // The website row starts an ACTION_VIEW intent for the official site.
        about.getView().findViewById(R.id.llOfficialWebsite).performClick();
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.sampleco.example/", site.getDataString());
        // The disclaimer row starts SDisclaimerActivity, which AppHost.next follows.
        about.getView().findViewById(R.id.rlDisclaimer).performClick();
        assertEquals(SDisclaimerActivity.class, AppHost.next(main).getClass());
    }
}
