/*
 * Drives the app inside Robolectric the way a device's host would. launch resets the app's
 * singletons, registers service binders, opens Realm, starts WebServiceStub and starts the
 * launcher activity; start and follow then open every activity it starts and record each one in
 * started. signIn builds on launch, register and next to reach the main screen, and waitFor pumps
 * the main looper until a condition holds. launch must run before find or next, and callers stop
 * WebServiceStub afterwards.
 */
package com.ixmeria.temppal3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;


import app.config.AppConfig;
import app.data.account.UserRepository;
import app.json.AppUtils;
import app.session.AppState;
import app.session.BackgroundDataManager;
import app.session.NotificationHelper;
import app.session.PrefStore;
import app.session.SessionManager;
import app.session.TemperatureUploader;
import io.realm.BaseRealm;
import io.realm.Realm;
import io.realm.RealmCache;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixmeria.temppal3.bluetooth.SBluetoothLeService;
import com.ixmeria.temppal3.service.SForegroundService;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import vendor.device.app.lifecycle.LifecycleTracker;
import webservice.WebServiceStub;

/** Does the host's part for tests and the start command: the web service, the launcher, started activities. */
public final class AppHost {

    /** The activities started, oldest first. */
    public static final List<Activity> started = new ArrayList<>();

    private AppHost() {
    }

    /** Starts the web-service stand-in on the port the app's setting names. */
    public static void startWebService() throws Exception {
        // The port is taken from the web_service_domain string resource so the app's URL and
        // WebServiceStub agree; Uri.getPort gives -1 when the URL names no port.
        String domain = RuntimeEnvironment.getApplication().getString(R.string.web_service_domain);
        WebServiceStub.start(Uri.parse(domain).getPort());
    }

    /**
     * Opens the app as the host does: creates its services when it binds them (Robolectric hands a null
     * binder otherwise), lets the Application start (tests run with {@code @LazyApplication(ON)}), starts the web service, then
     * launches
     * the manifest's MAIN/LAUNCHER activity to resumed and follows the activities it starts.
     */
    public static Activity launch() throws Exception {
        // the phone has Bluetooth LE (set before the Application starts, which looks for it)
        new ShadowPackageManager().setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The singletons are reset first so nothing from an earlier test reaches this launch.
        newProcess();
        started.clear();
        List<ServiceController<Service>> services = new ArrayList<>();
        // Reflection reaches a private ShadowInstrumentation method that maps an intent's
        // component to a binder, so the app's bindService calls get each service's own onBind
        // result.
        Method register = ShadowInstrumentation.class.getDeclaredMethod(
                "setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class);
        register.setAccessible(true);
        // Each service is built with its no-argument constructor, and onBind runs here; create
        // runs only later, after Realm and the web service are ready.
        for (Class<? extends Service> type : Arrays.asList(SForegroundService.class, SBluetoothLeService.class)) {
            Service service = type.getDeclaredConstructor().newInstance();
            Intent intent = new Intent().setComponent(new ComponentName(R.class.getPackage().getName(), type.getName()));
            register.invoke(Shadow.extract(InstrumentationRegistry.getInstrumentation()), intent, intent.getComponent(),
                    service.onBind(intent));
            services.add(ServiceController.of(service, intent));
        }
        // With lazy loading on, this call is where the Application is created.
        Application application = RuntimeEnvironment.getApplication();
        // The repository gets the Realm instance from RealmCache for the default configuration, so
        // tests and the app read the same database.
        UserRepository.INSTANCE.realm = RealmCache.createRealmOrGetFromCache(Realm.defaultConfiguration, Realm.class);
        startWebService();
        for (ServiceController<Service> service : services) {
            service.create();
        }

        // The launcher activity is resolved from the manifest rather than named; if none resolves,
        // info is null and the next line throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        ResolveInfo info = application.getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return follow(start(main));
    }

    /** Finds the newest started activity of the type. */
    public static <T extends Activity> T find(Class<T> type) {
        // Scans from the newest entry backwards; returns null when no started activity has the
        // type.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (type.isInstance(started.get(i))) {
                return type.cast(started.get(i));
            }
        }
        return null;
    }

    /**
     * A new user's first start: registers the account, logs in on the login screen, picks the device type
     * (1 patch, 2 lite) and closes the quick start; returns the main screen.
     */
    public static SMainActivity signIn(String name, int deviceType) throws Exception {
        // The empty Runnable means no extra host step before the login.
        return signIn(name, deviceType, () -> { });
    }

    /** signIn with the host's part done once the app has started and before the login. */
    public static SMainActivity signIn(String name, int deviceType, Runnable beforeLogin) throws Exception {
        Activity login = launch();
        beforeLogin.run();
        // Registration comes after launch because launch is what starts WebServiceStub.
        register(name, "secret1");
        ((EditText) login.findViewById(R.id.etLoginAcont)).setText(name);
        ((EditText) login.findViewById(R.id.etLoginPaswod)).setText("secret1");
        login.findViewById(R.id.btnClickLogin).performClick();
        Activity device = next(login);
        // 1 picks the patch option; any other value picks lite.
        device.findViewById(deviceType == 1 ? R.id.llTemppalPremium : R.id.llTemppalLite).performClick();
        device.findViewById(R.id.btnClickNext).performClick();
        // The screen after the device type is finished, and the looper is idled so the main screen
        // can resume.
        next(device).finish();
        ShadowLooper.idleMainLooper();
        return find(SMainActivity.class);
    }

    /** Runs the main looper until the condition holds: replies of the web service arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms, idling the main looper each round, and fails after 10 seconds. A
        // condition already true skips the loop; the last idle still runs work posted while the
        // condition was being met.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the activity starts another one, then follows it as the host would. */
    public static Activity next(Activity activity) throws Exception {
        // peek leaves the intent in place, so follow can still take it with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(activity);
    }

    /** Registers an account on the web service through the app's own client. */
    public static JSONObject register(String name, String password) throws Exception {
        // The email address is built from the name.
        JSONObject account = new JSONObject().put("username", name).put("email", name + "@example.com")
                .put("password", password).put("display_name", name);
        return AppUtils.postJson(AppConfig.serverUrl + "/v1/register", account);
    }

    /** Each test is a new start of the app: the singletons the JVM keeps between tests begin anew. */
    private static void newProcess() {
        AppState.instance = null;
        BackgroundDataManager.instance = null;
        NotificationHelper.instance = null;
        PrefStore.instance = null;
        SessionManager.instance = null;
        TemperatureUploader.instance = null;
        LifecycleTracker.instance = null;
        // Both URLs are reset together, in one assignment.
        AppConfig.serverUrl = AppConfig.photoUrl = "http://";
        BaseRealm.applicationContext = null;
        app.device.AppUtils.lastKey = 0; // the double-tap guard: a tap of an earlier test is no repeat
        // The image loader is destroyed only when initialised, so the next app start can
        // initialise it again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Starts each activity of the app that the given one starts, as the host would, and returns the last. */
    public static Activity follow(Activity activity) throws Exception {
        Intent next;
        // Takes every intent this activity started; each one with a component is started and
        // followed depth-first, and the activity reached last is returned. Implicit intents, with
        // no component, are skipped.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // the host's own screens (the permission dialog) are not the app's to show
            if (next.getComponent() != null) {
                activity = follow(start(next));
            }
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // The activity class is loaded from the intent's component name. setup drives it to
        // resumed, and the looper is idled so posted work runs before the activity is recorded.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        started.add(controller.get());
        return controller.get();
    }
}
