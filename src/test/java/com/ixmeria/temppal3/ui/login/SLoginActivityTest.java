package com.ixmeria.temppal3.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import app.data.account.UserRepository;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.home_quickstart.SQuickStartActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SLoginActivityTest {

    @After
    public void stopWebService() {
        WebServiceStub.stop();
    }

    private static Activity logIn(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.etLoginAcont)).setText(name);
        ((EditText) login.findViewById(R.id.etLoginPaswod)).setText(password);
        login.findViewById(R.id.btnClickLogin).performClick();
        return login;
    }

    @Test
    public void logInThenChooseTheDeviceTypeOpensTheMainScreen() throws Exception {
        Activity login = AppHost.launch();
        AppHost.register("alice", "secret1");

        Activity deviceType = AppHost.next(logIn(login, "alice", "secret1"));
        assertEquals(STemppalDeviceActivity.class, deviceType.getClass());
        deviceType.findViewById(R.id.llTemppalPremium).performClick();
        deviceType.findViewById(R.id.btnClickNext).performClick();

        AppHost.waitFor(() -> shadowOf(deviceType).peekNextStartedActivity() != null);
        assertEquals(SMainActivity.class.getName(), shadowOf(deviceType).peekNextStartedActivity().getComponent().getClassName());
        // the main screen opens the quick start on an account's first visit
        assertEquals(SQuickStartActivity.class, AppHost.next(deviceType).getClass());
        assertEquals("alice", SessionManager.getInstance().currentUser.getUserName());
        assertEquals(1, UserRepository.INSTANCE.findUser("alice").getDeviceType());
    }
}
