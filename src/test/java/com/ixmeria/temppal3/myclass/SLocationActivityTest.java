/*
 * Checks SLocationActivity alone. @Config puts a plain Application in place of the app's, so none
 * of the app's start-up runs. Location permissions are granted, GPS is off and the network
 * provider is on, so no fix ever arrives.
 */
package com.ixmeria.temppal3.myclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SLocationActivityTest {

    @Test
    public void withoutAFixTheCityIsTaipeiAndClosingStopsTheUpdates() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // setup drives the screen to resumed. With no fix, city keeps its default value, the text
        // view shows only its label, and a dialog is showing.
        ActivityController<SLocationActivity> screen = Robolectric.buildActivity(SLocationActivity.class).setup();
        assertEquals("臺北市", screen.get().city);
        assertEquals("經緯度與城市資訊: ", screen.get().textView.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After a full teardown, no update listener may remain registered with the
        // LocationManager.
        screen.pause().stop().destroy();
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }
}
