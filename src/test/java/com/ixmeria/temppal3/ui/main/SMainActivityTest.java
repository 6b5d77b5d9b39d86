package com.ixmeria.temppal3.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.calendar.HomeFragment;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.login.SLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SMainActivityTest {

    @After
    public void stopWebService() {
        WebServiceStub.stop();
    }

    @Test
    public void firstStartWithNoAccountOpensLogin() throws Exception {
        Activity screen = AppHost.launch();
        assertEquals(SLoginActivity.class, screen.getClass());
    }

    @Test
    public void signedInStartShowsTheHomeTab() throws Exception {
        SMainActivity main = AppHost.signIn("bob", 1);
        assertTrue(main.fragmentNavigator.getCurrentFragment() instanceof HomeFragment);
        assertTrue(main.fragmentNavigator.getCurrentFragment().isVisible());
    }
}
