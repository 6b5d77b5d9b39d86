/*
 * Robolectric tests of the binding screen that a signed-in account opens from the home tab.
 * Simulated patch advertisements are fed in through Patch.advertise. Each test then checks which
 * serial ends up in both the local UserRepository record and the stub server's login reply. The
 * first test shows that only a near, non-lite patch is bound. The second binds the patch to
 * another account on the server first, then checks the refusal dialog, that the scan listener is
 * removed once the screen is destroyed, and that neither account's binding changes.
 */
package com.ixmeria.temppal3.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.dialog.MessageDialogFragment;
import app.json.AppUtils;
import app.session.Patch;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.application.STempApplication;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SBindingActivityTest {

    @After
    public void stop() {
        // The stub server is stopped after every test, so accounts and bindings made by one test
        // are not left running for the next.
        WebServiceStub.stop();
    }

    /** Opens the binding screen from the home tab's binding icon. */
    static SBindingActivity openBinding(SMainActivity main) throws Exception {
        // The click starts the binding screen from the main activity; AppHost.next hands back that
        // started screen, which is why the cast is needed.
        main.findViewById(R.id.ivStateBinding).performClick();
        return (SBindingActivity) AppHost.next(main);
    }

    @Test
    public void aPatchHeldNearIsBoundToTheAccount() throws Exception {
        SBindingActivity binding = openBinding(AppHost.signIn("alice", 1));
        // too far away, then a lite patch: neither is taken for the account's patch
        Patch.advertise(Patch.advertisement("TP3A0000009", false, 3900, 36.5, -70));
        Patch.advertise(Patch.advertisement("TP3L0000009", true, 2900, 36.5, -50));
        // This advertisement has the same strong signal as the lite one but the lite flag is
        // false, so it is the only one of the three that the screen should accept.
        Patch.advertise(Patch.advertisement("TP3A0000001", false, 3900, 36.5, -50));
        // The screen finishes itself once it has bound a patch, so finishing is the signal that
        // both the local record and the server can now be read.
        AppHost.waitFor(binding::isFinishing);
        assertEquals("TP3A0000001", UserRepository.INSTANCE.findUser("alice").getDeviceSn());
        assertEquals("TP3A0000001", Patch.serverLogIn("alice").getString("device_id"));
    }

    @Test
    public void aPatchBoundToAnotherAccountIsRefused() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        AppHost.register("bob", "secret1");
        JSONObject bob = Patch.serverLogIn("bob");
        // The binding is written straight to the server with the second account's id and token, so
        // the signed-in account's local data knows nothing of it until the screen asks the server.
        AppUtils.postJson(AppConfig.serverUrl + "/v1/deviceUpdate", new JSONObject().put("id", bob.getString("id"))
                .put("token", bob.getString("token")).put("device_id", "TP3A0000001"));

        SBindingActivity binding = openBinding(main);
        Patch.advertise(Patch.advertisement("TP3A0000001", false, 3900, 36.5, -50));
        // The refusal dialog appears only after the advertisement has been handled, so the test
        // polls for the fragment tagged "Message" instead of reading it at once.
        AppHost.waitFor(() -> binding.getSupportFragmentManager().findFragmentByTag("Message") != null);
        MessageDialogFragment dialog = (MessageDialogFragment) binding.getSupportFragmentManager().findFragmentByTag("Message");
        // The refusal names the account that already holds the patch, so its text must contain
        // that account's name.
        assertTrue(((TextView) dialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString().contains("bob"));
        dialog.dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(binding.isFinishing());
        // gone, the screen no longer hears the scans
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(binding);
        assertNull(STempApplication.deviceManager.listener);
        // After the refusal, the signed-in account's stored serial stays the empty string, the
        // other account keeps the patch on the server, and the main screen underneath stays open.
        assertEquals("", UserRepository.INSTANCE.findUser("alice").getDeviceSn());
        assertEquals("TP3A0000001", Patch.serverLogIn("bob").getString("device_id"));
        assertFalse(main.isFinishing());
    }
}
