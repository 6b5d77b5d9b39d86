/*
 * Handles the notification's off action with no layout of its own. If the application's shared
 * scanner exists, it drops that scanner's service binding. It then stops the foreground service
 * and closes itself at once.
 */
package com.ixmeria.temppal3.service;

import android.content.Intent;
import android.location.GnssStatus;
import android.os.Bundle;

import app.session.BleScanner;
import app.ui.base.AppBaseActivity;

import com.ixmeria.temppal3.application.STempApplication;

public class SCloseServiceActivity extends AppBaseActivity {

    public BleScanner deviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BleScanner deviceManager = STempApplication.deviceManager;
        this.deviceManager = deviceManager;
        // When no shared scanner is set, only the service stop below runs.
        if (deviceManager != null) {
            // release the device service binding before stopping the foreground service
            try {
                deviceManager.context.unbindService(deviceManager.serviceLink);
            } catch (Exception ignored) {
            }
        }
        // The stop comes after the unbind because a started service that still has a bound client
        // keeps running after stopService.
        Intent intent = new Intent(this, SForegroundService.class);
        stopService(intent);
        this.finish();

        new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                super.onStarted();
            }
        };
    }
}
