/*
 * Posts a high-priority notification with a custom sound that opens the given intent when tapped.
 * The notification manager is fetched lazily and cached in a field. On Android O and later, a
 * channel carrying the sound is created on each call before posting. On older versions the sound
 * is set on the notification itself. keepRing adds FLAG_INSISTENT so the sound repeats until the
 * notification is cancelled or opened.
 */
package app.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixmeria.tpbroadcast.R;

public class NotificationHelper extends ContextWrapper {

    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }


    /**
     * Caches the system service on first use; because the field is public, a value assigned from
     * outside is returned as is.
     */
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    public void showNotification(String title, String message, Intent intent, Uri uri, boolean keepRing) {
        // Request code 0 with FLAG_UPDATE_CURRENT means a new call with an equal intent replaces
        // the extras of an existing PendingIntent, so earlier notifications open with the latest
        // extras. FLAG_IMMUTABLE keeps others from filling them in.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        // notification id from the last five digits of the current time
        String now = String.valueOf(System.currentTimeMillis());
        // Ids run from 0 to 99999, so a time ending in …12345 gives 12345. Posts whose times share
        // the last five digits reuse an id and replace each other.
        int notificationId = Integer.valueOf(now.substring(now.length() - 5, now.length()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so a changed
            // importance here will not reach an installed app. On this path the sound comes from
            // the channel, so each tone gets a channel of its own.
            String channelId = "teappal_id" + uri.hashCode();
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "teappal",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            getNotificationManager().createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(resultPendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true);

            Notification notification = builder.build();

            // The insistent flag is added to the built notification, so the sound loops until the
            // notification is cancelled or opened.
            if (keepRing) {
                notification.flags = notification.flags | Notification.FLAG_INSISTENT;
            }

            getNotificationManager().notify(notificationId, notification);

        } else {
            // Uses a null channel id on this pre-O path, where the sound set on the builder is the
            // one that plays.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), (String) null)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(resultPendingIntent)
                    .setSound(uri)
                    .setWhen(System.currentTimeMillis())
                    // DEFAULT_ALL would replace the sound set above with the default one.
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH);

            Notification notification = builder.build();

            if (keepRing) {
                notification.flags = notification.flags | Notification.FLAG_INSISTENT;
            }

            getNotificationManager().notify(notificationId, notification);
        }
    }
}
