/*
 * Robolectric test that the disclaimer and privacy screens open from the About page of the main
 * screen's third tab. The open helper taps a row, takes the activity that the main screen started,
 * checks its class, and presses the nav-bar back button to check that the screen finishes.
 */
package com.ixmeria.temppal3.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.setting.fragment.AboutFragment;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.temppal3.ui.setting.SPrivacyActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SDisclaimerActivityTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    private static Activity open(SMainActivity main, View row, Class<?> type) throws Exception {
        row.performClick();
        // The About fragment lives inside the main activity, so the screen it opens is recorded as
        // started by the main screen and is read from there.
        Activity screen = AppHost.next(main);
        assertEquals(type, screen.getClass());
        screen.findViewById(R.id.ibNavBarBack).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void disclaimerAndPrivacyOpenFromAbout() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // Tab index 2 holds the rlAbout row; idling lets the fragment switch finish before
        // getCurrentFragment is read.
        main.fragmentNavigator.switchTab(2);
        ShadowLooper.idleMainLooper();
        // The row replaces the tab's fragment with AboutFragment, which is visible only after the
        // next idle.
        main.fragmentNavigator.getCurrentFragment().getView().findViewById(R.id.rlAbout).performClick();
        ShadowLooper.idleMainLooper();
        Fragment about = main.fragmentNavigator.getCurrentFragment();
        assertEquals(AboutFragment.class, about.getClass());

        open(main, about.getView().findViewById(R.id.rlDisclaimer), SDisclaimerActivity.class);
        open(main, about.getView().findViewById(R.id.rlPrivacy), SPrivacyActivity.class);
    }
}
