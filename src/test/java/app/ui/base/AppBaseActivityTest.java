/*
 * Tests of behaviour shared through the app's base activity: the periodic login key check that
 * signs an account out, the forced update dialog that comes back after the store, and the mapping
 * of server error codes to string resources. The shown error text is read with
 * SLoginActivityTest.error.
 */
package app.ui.base;

import static com.ixmeria.temppal3.ui.login.SLoginActivityTest.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.model.NotificationRequest;
import app.dialog.MessageDialogFragment;
import app.json.AppUtils;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.temppal3.ui.login.SLoginActivityTest;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppBaseActivityTest {

    /** Every error code the web service answers. */
    static final String[] SERVER_CODES = {"0001", "1001", "1002", "1003", "1101", "1102", "1201", "1401", "1402",
            "2101", "2102", "2103", "2104"};

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    @Test
    public void anotherDevicesLoginSignsThisOneOut() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // the app checks each account's login key once a minute; an unchanged key keeps the account
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        AppHost.waitFor(() -> main.backgroundRequests == 0);
        assertEquals(1, UserRepository.INSTANCE.countUsers());

        // After another device logs in, the next check shows account_status_fail_1 formatted with
        // the account name, removes the local user and starts the login screen.
        SLoginActivityTest.otherDeviceLogsIn("alice");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(String.format(main.getString(R.string.account_status_fail_1), "alice"), error(main));
        assertEquals(0, UserRepository.INSTANCE.countUsers());
        assertEquals(SLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateIsShownAgainAfterTheStoreEvenWhenTheVersionCameTwice() throws Exception {
        // These static WebServiceStub fields outlive the test; the finally block restores the
        // defaults so later tests get no update prompt.
        WebServiceStub.appVersion = "3.1";
        WebServiceStub.appForce = "1";
        try {
            SMainActivity main = AppHost.signIn("alice", 1);
            MessageDialogFragment update = SLoginActivityTest.dialog(main, "Message");
            JSONObject version = AppUtils.postJson(AppConfig.serverUrl + "/v1/version", new JSONObject().put("device", "a"));
            // Feeds the same version reply to the screen a second time, as if it had arrived
            // twice, while the first dialog is still open.
            main.handleResponse(new NotificationRequest("/v1/versionA", "", version, false));

            // its one button opens the store; back from it, the update is asked again
            update.dialog.findViewById(R.id.btnLeft).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
            ShadowLooper.idleMainLooper();
            main.onResume();
            assertTrue(SLoginActivityTest.dialog(main, "Message").getDialog().isShowing());
        } finally {
            WebServiceStub.appVersion = "3.0";
            WebServiceStub.appForce = "0";
        }
    }

    @Test
    public void eachServerErrorCodeShowsItsString() throws Exception {
        AppBaseActivity screen = (AppBaseActivity) AppHost.launch();
        for (String code : SERVER_CODES) {
            // The resource id comes from R.string by reflection, e.g. code "1003" looks up
            // error_code_1003.
            int string = R.string.class.getField("error_code_" + code).getInt(null);
            if (code.startsWith("21")) {
                continue; // the friend codes are shown by the monitor's fragments
            }
            screen.showErrorCode(code);
            assertEquals(code, screen.getString(string), error(screen));
        }
        // An unknown code falls back to error_code_9999 with the code put into it.
        screen.showErrorCode("1234");
        assertEquals(String.format(screen.getString(R.string.error_code_9999), "1234"), error(screen));
        // Code "0000" must leave no info dialog once the looper is idled.
        screen.showErrorCode("0000");
        ShadowLooper.idleMainLooper();
        assertNull(screen.infoDialog);
    }
}
