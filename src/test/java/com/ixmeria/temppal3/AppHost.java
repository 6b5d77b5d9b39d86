package com.ixmeria.temppal3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;


import com.ixmeria.tpbroadcast.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

/** Does the host's part for tests and the start command: the web service, the launcher, started activities. */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the web-service stand-in on the port the app's setting names. */
    public static void startWebService() throws Exception {
        String domain = RuntimeEnvironment.getApplication().getString(R.string.web_service_domain);
        WebServiceStub.start(Uri.parse(domain).getPort());
    }

    /** Launches the manifest's MAIN/LAUNCHER activity to resumed. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return follow(start(main));
    }

    /** Starts each activity the given one starts, as the host would, and returns the last. */
    public static Activity follow(Activity activity) throws Exception {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }
}
