/*
 * Checks the foreground service that signing in starts: it shows a notification with a turn-off
 * action, and sending that action opens SCloseServiceActivity, which finishes and stops the
 * service.
 */
package com.ixmeria.temppal3.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.ixmeria.temppal3.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SForegroundServiceTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    @Test
    public void theServiceKeepsANotificationWhoseOffActionStopsIt() throws Exception {
        // Location permission is granted in the hook that runs after launch and before the login.
        AppHost.signIn("alice", 1, () -> shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION));
        Application app = RuntimeEnvironment.getApplication();

        // Robolectric only records the start request, so the test builds the service from that
        // intent and runs startCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SForegroundService.class.getName(), start.getComponent().getClassName());
        SForegroundService service = Robolectric.buildService(SForegroundService.class, start).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Patch Thermometer", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Turn off", shown.actions[0].title.toString());

        // Sending the action's PendingIntent is recorded as an activity start; the test builds
        // SCloseServiceActivity from it.
        shown.actions[0].actionIntent.send();
        Intent off = shadowOf(app).getNextStartedActivity();
        Activity close = Robolectric.buildActivity(SCloseServiceActivity.class, off).setup().get();
        // The close screen must finish at once and leave a stop request for SForegroundService.
        assertTrue(close.isFinishing());
        assertEquals(SForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
