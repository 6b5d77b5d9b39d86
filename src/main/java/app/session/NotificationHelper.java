/*
 * Singleton that builds alarm texts from string resources, each prefixed by a name and " : ", and
 * shows them as a system notification or a bell dialog. context and fragmentManager are public
 * fields with no setter here. context must be assigned before the message builders or
 * showNotification run, and fragmentManager before sendBellMessage. Notification delivery is
 * delegated to app.device.NotificationHelper.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import app.data.account.UserSettings;
import app.device.AppUtils;
import app.dialog.BellDialogFragment;

import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.Locale;

import org.json.JSONObject;

public class NotificationHelper {

    public Context context = null;

    public FragmentManager fragmentManager;
    public JSONObject temperatureAlarms = new JSONObject();

    public JSONObject batteryAlarms = new JSONObject();

    public static NotificationHelper instance = null;
    public static NotificationHelper getInstance()
    {
        if (instance == null)
        {
            instance = new NotificationHelper();
        }

        return instance;
    }

    /**
     * hotter selects the high or low text; a tempUnit of 1 converts the value through
     * celsiusToFahrenheit, and any other unit value keeps Celsius.
     */
    public final String buildTemperatureMessage(boolean hotter, UserSettings user, double celsius)
    {
        String message = hotter ? context.getString(R.string.bell_high_temp) : context.getString(R.string.bell_low_temp);
        String unit_temp;
        if (user.getTempUnit()==1) {
            unit_temp = context.getString(R.string.unit_fahrenheit);
            celsius = AppUtils.celsiusToFahrenheit(celsius);
        }
        else
        {
            unit_temp = context.getString(R.string.unit_celsius);
        }

        // %s prints the double in its default form without rounding, with the unit appended
        // directly, e.g. name, text and 37.5 give "name : text 37.5" followed by the unit.
        return String.format(Locale.getDefault(), "%s : %s %s%s", user.getName(), message, celsius, unit_temp);
    }

    public final String buildBatteryMessage(int stage, String name, boolean rechargeable)
    {
        String message;
        // Stage 2 and stage 1 pick their own texts; any other stage, including 0 or a negative
        // value, falls to the phase 0 text.
        if (stage == 2)
            message = String.format(Locale.getDefault(), "%s : %s", name, context.getString(R.string.error_low_better_phase_2));
        else if (stage == 1) {
            // rechargeable only matters at stage 1, choosing between the full and lite phase 1
            // texts.
            if (rechargeable) {
                message = String.format(Locale.getDefault(), "%s : %s", name, context.getString(R.string.error_low_better_phase_1));
            } else {
                message = String.format(Locale.getDefault(), "%s : %s", name, context.getString(R.string.error_low_better_phase_1_lite));
            }
        }
        else
            message = String.format(Locale.getDefault(), "%s : %s", name, context.getString(R.string.error_low_better_phase_0));

        return message;
    }

    public final void showNotification(String message, boolean insistent, String customNotificationTone)
    {
        Intent intent = new Intent(context, SMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing main activity instead of stacking a new
        // one, and NEW_TASK is required to start an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri ringtoneURI = null;
        // A null or empty tone leaves ringtoneURI null, so the system default notification sound
        // is used below.
        if (!TextUtils.isEmpty(customNotificationTone))
        {
            ringtoneURI = Uri.parse(customNotificationTone);
        }

        if (ringtoneURI == null)
            ringtoneURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        app.device.NotificationHelper notificationHelper = new app.device.NotificationHelper(context);
        // The title is fixed; insistent is passed through unchanged.
        notificationHelper.showNotification("Temp Pal", message, intent, ringtoneURI, insistent);
    }

    public final void sendBellMessage(BellDialogFragment dialog)
    {
        // Shown with the tag "bell"; fragmentManager must already be set.
        dialog.show(fragmentManager, "bell");
    }
}
