/*
 * Runs as a foreground service that keeps a persistent notification up while the app works in the
 * background. Each start command creates the notification channel on newer platforms and builds
 * the notification. Tapping the notification opens the main screen. Its off action opens
 * SCloseServiceActivity, which unbinds and stops this service. Bound clients get a LocalBinder
 * through which they reach this service instance directly.
 */
package com.ixmeria.temppal3.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.device.AppUtils;

import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

public class SForegroundService extends Service {
    // binder given to clients
    public LocalBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind creates a fresh binder and replaces the field. Every binder returns this same
        // service instance.
        binder = new LocalBinder();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.debugLog("SForegroundNewService onDestroy");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channelId = "teappal_service";
        // Channels exist only from API 26. Creating a channel again with the same id on a later
        // start does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "teappal_background", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        Intent closeIntent = new Intent(this, SCloseServiceActivity.class);
        closeIntent.putExtra("android.intent.extra.NOTIFICATION_ID", 0);

        // Both pending intents use request code 0, but they target different activity classes, so
        // the system keeps them as separate pending intents.
        PendingIntent closePendingIntent = PendingIntent.getActivity(this, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent mainIntent = new Intent(this, SMainActivity.class);
        PendingIntent mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        notificationBuilder.setContentTitle(getString(R.string.service_title));
        notificationBuilder.setContentText(getString(R.string.service_sub_title));
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(mainPendingIntent);
        String offText = getString(R.string.dialog_off);
        notificationBuilder.addAction(2131230909, offText, closePendingIntent);

        // On API 26 and later, a service started in the foreground must call startForeground soon
        // after starting. The notification id passed here must not be 0.
        startForeground(1, notificationBuilder.build());
        // If the process is killed, the system does not recreate this service until something
        // starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class LocalBinder extends Binder {
        public SForegroundService getService() {
            return SForegroundService.this;
        }
    }
}
