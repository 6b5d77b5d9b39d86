/*
 * Hosts the signed-in app's three-tab screen and the polling and refresh work around it. onCreate
 * does three things in order: it loads the shared singletons from stored preferences, sends a
 * version request, and then either goes to login when no user is stored or builds the bottom tabs
 * and the stacked fragment navigator. Each tab factory records its fragment in fragments, so
 * refreshFragments can index the tabs as 0 Home, 1 Monitor and 2 Settings. Device status and badge
 * counts are fetched for every stored user at startup and then every 60 seconds. The Monitor tab
 * badge is redrawn from BackgroundDataManager counts on tab refresh, on resume and when a
 * RECEIVER_BADGE broadcast arrives.
 */
package com.ixmeria.temppal3.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.trendyol.medusalib.navigator.FragmentStackState;
import com.trendyol.medusalib.navigator.MultipleStackNavigator;
import com.trendyol.medusalib.navigator.NavigatorConfiguration;
import com.trendyol.medusalib.navigator.NavigatorListener;
import com.trendyol.medusalib.navigator.data.FragmentData;
import com.trendyol.medusalib.navigator.data.StackItem;
import com.trendyol.medusalib.navigator.transaction.NavigatorTransaction;

import app.config.AppConfig;
import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.device.AppUtils;
import app.session.AnnouncementsFetchThread;
import app.session.AppState;
import app.session.BackgroundDataManager;
import app.session.BleScanner;
import app.session.NotificationHelper;
import app.session.PrefStore;
import app.session.SessionManager;
import app.ui.base.AppBaseActivity;
import app.ui.base.MainFragment;
import app.calendar.HomeFragment;
import app.history.MonitorFragment;
import app.setting.fragment.SettingsFragment;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.ixmeria.temppal3.application.STempApplication;
import com.ixmeria.temppal3.service.SForegroundService;
import com.ixmeria.temppal3.ui.home_quickstart.SQuickStartActivity;
import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.tpbroadcast.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMainActivity extends AppBaseActivity implements NavigatorListener {
    /**
     * Built only in onCreate's branch where a user exists; it is also shared through
     * PrefStore.navigator so other screens can drive tab stacks.
     */
    public MultipleStackNavigator fragmentNavigator;
    /**
     * Filled by the factories below as each tab's root fragment is created, so list position
     * follows creation order rather than tab number.
     */
    public List<MainFragment> fragments = new ArrayList<>();
    public BottomNavigationView tabNavView;

    /**
     * Set by the navigator's onTabChanged callback, since this activity is passed as the listener;
     * onBackPressed reads it to find the active stack.
     */
    public int currentTab = 0;
    /**
     * Marks that the current user has been restored and the tabs built; onResume uses it to run
     * its load step at most once while it stays true.
     */
    public boolean dataLoaded = false;

    /**
     * One factory per tab, in tab order; the navigator calls entry i to create tab i's root
     * fragment.
     */
    public List<Function0<Fragment>> fragmentFactories = Arrays.asList(
        new Function0<Fragment>() {
            @Override
            public Fragment invoke() {
                HomeFragment fragment = new HomeFragment();
                fragments.add(fragment);
                return fragment;
            }
        },
        new Function0<Fragment>() {
            @Override
            public Fragment invoke() {
                MonitorFragment fragment = new MonitorFragment();
                fragments.add(fragment);
                return fragment;
            }
        },
        new Function0<Fragment>() {
            @Override
            public Fragment invoke() {
                // Settings gets an empty arguments bundle, unlike the other two tabs.
                SettingsFragment fragment = new SettingsFragment();
                Bundle b = new Bundle();
                fragment.setArguments(b);
                fragments.add(fragment);
                return fragment;
            }
        }
    );

    public CountDownTimer badgeTimer;

    public void onTabChanged(int tabIndex) {
        AppUtils.debugLog("onTabChanged = " + tabIndex);
        currentTab = tabIndex;
    }

    /**
     * Maps the tapped menu item to a tab index and refreshes every tab after switching.
     */
    public NavigationBarView.OnItemSelectedListener tabSelectListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // Handle navigation view item clicks here.
            int id = menuItem.getItemId();
            // Any item other than Setting or Monitor falls through to Home, tab 0. For example,
            // navMonitor gives 1 and navSetting gives 2.
            int tabId = 0;
            if (id == R.id.navSetting) {
                tabId = 2;
            } else if (id == R.id.navMonitor) {
                tabId = 1;
            }

            fragmentNavigator.switchTab(tabId);
            refreshFragments();
            return true;
        }
    };

    /**
     * Sends one status request for each stored user and asks for that user's badge count; with no
     * stored users it does nothing.
     */
    public final void fetchDeviceStatus() {
        List<UserSettings> users = UserRepository.INSTANCE.listUsers();
        for (UserSettings user: users) {
            // The tag carries the user name, so each user's response can be told apart even though
            // all users post to the same URL.
            String tag = "/v1/getStatus" + user.getUserName();
            String url = buildUrl("/v1/getStatus");
            String sessionId = user.getUserId();
            String token = user.getToken();
            JSONObject postData = new JSONObject();
            // If a put fails, the exception is printed and the request is still sent with whatever
            // was added.
            try {
                postData.put("id", sessionId);
                postData.put("token", token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sendRequest(tag, url, postData, false);
            BackgroundDataManager.getInstance().fetchBadge(user.getUserName());
        }
    }

    /**
     * Resets the Monitor and Settings stacks but leaves the Home stack as it is, then reloads all
     * three tabs and the badge.
     */
    public void refreshTabs() {
        fragmentNavigator.reset(1, false);
        fragmentNavigator.reset(2, false);

        refreshFragments();
        updateBadge();
    }

    /**
     * Clears dataLoaded and finishes this screen, so returning from login starts a fresh instance.
     */
    public final void goToLogin(){
        dataLoaded = false;
        Intent intent = new Intent(this, SLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_LOGIN_FROM", 1);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Handles any OK result that carries a picked ringtone URI, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if(uri!=null) {
                String ringTone = uri.toString();
                // currentUser must be set, or setRingtone throws NullPointerException.
                UserSettings user = SessionManager.getInstance().currentUser;
                user.setRingtone(ringTone);
                UserRepository userRepository = UserRepository.INSTANCE;
                // Persists the updated user, then tells the screen registered as refreshOnResult
                // to refresh by calling onHiddenChanged(false).
                userRepository.insert(user);
                PrefStore.getInstance().refreshOnResult.onHiddenChanged(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters: a tab showing only its root asks to confirm exit before the navigator
        // is asked to pop, and the default back handling runs only when neither applies.
        if (fragmentNavigator.fragmentStackState.hasOnlyRoot(currentTab)){
            this.showExitConfirm();
        }else if(fragmentNavigator.canGoBack()){
            fragmentNavigator.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates this screen with saved state, it is finished and the app is
        // relaunched from its launcher intent, so the tab stacks are always built fresh below.
        if (savedInstanceState != null) {
            finish();
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage( getPackageName() );
            startActivity(launchIntent);
        }else{
            if (AppConfig.serverUrl.equalsIgnoreCase("http://")) {
                AppConfig.serverUrl = getString(R.string.web_service_domain);
                AppConfig.photoUrl = getString(R.string.web_service_domain_photo);
                if (getString(R.string.debug_mode).equalsIgnoreCase("Y")) {
                    AppConfig.debugMode = true;
                } else {
                    AppConfig.debugMode = false;
                }
            }

            // Stored data is loaded only while PrefStore has no users. Each singleton takes its
            // preferences only if it has none yet, so an in-memory state is never overwritten.
            if (PrefStore.getInstance().users == null) {
                SharedPreferences commonPreference = getSharedPreferences("COMMON_DATA", Context.MODE_PRIVATE);
                PrefStore prefStore = PrefStore.getInstance();
                if (prefStore.preferences == null && commonPreference != null) {
                    prefStore.preferences = commonPreference;
                    String usersJson = commonPreference.getString("KEY_USER", "");
                    try {
                        // Unparseable user JSON is replaced by an empty array.
                        prefStore.users = new JSONArray(usersJson);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        prefStore.users = new JSONArray();
                    }
                    String medicineHistory = prefStore.preferences.getString("KEY_MEDICINE_HISTORY", "");
                    if (medicineHistory != null && !TextUtils.isEmpty(medicineHistory)) {
                        // The history is stored as one comma-separated string; for example "a,b"
                        // becomes the list [a, b].
                        prefStore.medicineHistory = new ArrayList<>(Arrays.asList(medicineHistory.split(",")));
                    } else {
                        prefStore.medicineHistory = new ArrayList<>();
                    }
                    prefStore.updateAppDate = prefStore.preferences.getLong("KEY_UPDATE_APP_DATE", 0L);
                    prefStore.quickStart = prefStore.preferences.getBoolean("KEY_QUICK_START", false);
                }

                SharedPreferences loginPreference = getSharedPreferences("LOGIN_DATA", Context.MODE_PRIVATE);
                SessionManager sessionManager = SessionManager.getInstance();
                if (sessionManager.preferences == null && loginPreference != null) {
                    sessionManager.preferences = loginPreference;
                    sessionManager.firebaseToken = loginPreference.getString("KEY_FIREBASE_TOKEN", "");
                    sessionManager.lastUserName = sessionManager.preferences.getString("KEY_LAST_USER_NAME", "");
                    try {
                        // If parsing fails, loginKeys keeps its earlier value.
                        sessionManager.loginKeys = new JSONObject(sessionManager.preferences.getString("KEY_LOGIN_KEY", ""));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                SharedPreferences announcementPreference = getSharedPreferences("SECTION_BACKGROUND_DATA", Context.MODE_PRIVATE);
                BackgroundDataManager backgroundDataManager = BackgroundDataManager.getInstance();
                if (backgroundDataManager.preferences == null && announcementPreference != null) {
                    backgroundDataManager.preferences = announcementPreference;
                    backgroundDataManager.announcementId = announcementPreference.getString("KEY_ANNOUNCEMENT_ID", "");
                }

                if (AppState.instance == null) {
                    AppState.instance = new AppState();
                }
                // The helper outlives this activity, so it keeps the application context.
                NotificationHelper.getInstance().context = getApplicationContext();
            }


            // The version check is sent before the user count is tested, so it goes out even when
            // the user is sent to login.
            String url = buildUrl("/v1/version");
            JSONObject postData = new JSONObject();
            try {
                postData.put("device", "a");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            sendRequest("/v1/versionA", url, postData, false);

            // With no stored users nothing below runs: no layout, navigator, timer or receiver is
            // set up.
            if (UserRepository.INSTANCE.listUsers().size() == 0)
                goToLogin();

            else {
                dataLoaded = true;
                SessionManager.getInstance().restoreUser();

                setContentView(R.layout.activity_main);
                try{
                    Thread.sleep(500);
                }catch (Exception e){
                    e.printStackTrace();
                }


                tabNavView = findViewById(R.id.tabNavView);
                tabNavView.setItemIconTintList(null);
                tabNavView.setOnItemSelectedListener(tabSelectListener);

                // The navigator starts on tab 0 and switches tabs by showing and hiding fragments,
                // so hidden tabs keep their views.
                fragmentNavigator = new MultipleStackNavigator(
                    getSupportFragmentManager(),
                    R.id.fragmentView,
                    fragmentFactories,
                    this,
                    new NavigatorConfiguration(
                        0,
                        true,
                        NavigatorTransaction.SHOW_HIDE
                    ),
                    null
                );

                // set up the tab stacks, either fresh or from a saved state
                if (savedInstanceState == null) {
                    int initialTab = fragmentNavigator.navigatorConfiguration.initialTabIndex;
                    // Invoking tab 0's factory here also appends HomeFragment as fragments[0].
                    Fragment rootFragment = fragmentNavigator.rootFragmentProvider.get(initialTab).invoke();
                    String rootTag = fragmentNavigator.tagCreator.create(rootFragment);
                    StackItem rootItem = new StackItem(rootTag, null, 2);
                    FragmentStackState stackState = fragmentNavigator.fragmentStackState;
                    int tabCount = fragmentNavigator.rootFragmentProvider.size();
                    // One empty stack is made for each tab factory (three here) before the root
                    // item is pushed onto the initial tab's stack.
                    for (int i = 0; i < tabCount; i++) {
                        stackState.fragmentTagStack.add(new Stack());
                    }
                    fragmentNavigator.fragmentStackState.notifyStackItemAdd(initialTab, rootItem);
                    fragmentNavigator.fragmentStackState.switchTab(initialTab);
                    // The tag is read back from the top of the stack just pushed, so the fragment
                    // is added under the same tag the stack records.
                    String topTag = fragmentNavigator.fragmentStackState.fragmentTagStack.get(initialTab).peek().fragmentTag;
                    FragmentData fragmentData = new FragmentData(rootFragment, topTag, null, 4);
                    fragmentNavigator.fragmentManagerController.addFragment(fragmentData);
                    // With this activity as the listener, this sets currentTab to the initial tab.
                    NavigatorListener listener = fragmentNavigator.navigatorListener;
                    if (listener != null) {
                        int selectedTab = fragmentNavigator.navigatorConfiguration.initialTabIndex;
                        listener.onTabChanged(selectedTab);
                    }
                } else {
                    // Rebuilds the stacks from the saved bundle. A stack whose item list is
                    // missing is dropped, and a missing bundle gives an empty state.
                    Bundle stackStateBundle = savedInstanceState.getBundle("MEDUSA_STACK_STATE_KEY");
                    FragmentStackState restoredState;
                    if (stackStateBundle == null) {
                        restoredState = new FragmentStackState(null, null, 3);
                    } else {
                        ArrayList<Integer> tabIndexes = stackStateBundle.getIntegerArrayList("tabIndex");
                        Stack<Integer> tabIndexStack = new Stack<>();
                        if (tabIndexes != null) {
                            for (Integer tabIndex : tabIndexes) {
                                tabIndexStack.add(tabIndex);
                            }
                        }
                        ArrayList<Bundle> stackBundles = stackStateBundle.getParcelableArrayList("stack");
                        List<Stack<StackItem>> stacks;
                        if (stackBundles != null) {
                            stacks = new ArrayList<>();
                            for (Bundle stackBundle : stackBundles) {
                                ArrayList<Parcelable> stackItems = stackBundle.getParcelableArrayList("stackItems");
                                Stack<StackItem> stack;
                                if (stackItems != null) {
                                    stack = new Stack<>();
                                    for (Parcelable stackItem : stackItems) {
                                        stack.add((StackItem) stackItem);
                                    }
                                } else {
                                    stack = null;
                                }
                                if (stack != null) {
                                    stacks.add(stack);
                                }
                            }
                        } else {
                            stacks = new ArrayList<>();
                        }
                        restoredState = new FragmentStackState(stacks, tabIndexStack);
                    }
                    FragmentStackState stackState = fragmentNavigator.fragmentStackState;
                    // The restored stacks and tab history are appended to the navigator's existing
                    // state, not swapped in.
                    stackState.fragmentTagStack.addAll(restoredState.fragmentTagStack);
                    stackState.tabIndexStack.addAll(restoredState.tabIndexStack);
                    if (!restoredState.tabIndexStack.isEmpty()) {
                        NavigatorListener listener = fragmentNavigator.navigatorListener;
                        if (listener != null) {
                            int selectedTab = fragmentNavigator.fragmentStackState.getSelectedTabIndex();
                            listener.onTabChanged(selectedTab);
                        }
                    }
                }

                PrefStore prefStore = PrefStore.getInstance();
                prefStore.navigator = fragmentNavigator;
                try {
                    // Visiting tabs 1 and 2 before going back to 0 runs the Monitor and Settings
                    // factories in tab order. That leaves fragments holding all three tabs at
                    // indexes 0, 1 and 2 before refreshFragments is called.
                    fragmentNavigator.switchTab(1);
                    fragmentNavigator.switchTab(2);
                    fragmentNavigator.switchTab(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The foreground service starts only when location permission is granted; onResume
                // makes the same check before touching the scanner.
                if (checkLocationPermission()) {
                    Intent intent = new Intent(this, SForegroundService.class);
                    ContextCompat.startForegroundService(this, intent);
                }

                // Fetches once now, because the first timer-driven fetch comes only after a full
                // minute.
                fetchDeviceStatus();

                final int tickDuration = 60000; // 60 seconds
                // The tick interval equals the duration, so onTick does nothing useful. onFinish
                // fetches and restarts the timer, repeating every 60 seconds until onDestroy
                // cancels it.
                badgeTimer = new CountDownTimer(tickDuration, tickDuration) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        fetchDeviceStatus();
                        badgeTimer.start();
                    }
                }.start();

                BackgroundDataManager backgroundDataManager = BackgroundDataManager.getInstance();
                String lang = Locale.getDefault().getLanguage();
                // Chinese maps to TW, Japanese to JA, and any other language, such as "fr", to EN.
                String langCode = lang.equalsIgnoreCase("zh") ? "TW" : lang.equalsIgnoreCase("ja") ? "JA" : "EN";
                // The reply (message 2) comes to this screen, which resumes only after onCreate.
                backgroundDataManager.handler = messageHandler;
                new AnnouncementsFetchThread(backgroundDataManager, langCode).start();

                IntentFilter filter = new IntentFilter();
                filter.addAction("RECEIVER_BADGE");
                // Registered on the base context as not exported, so only broadcasts from inside
                // the app reach it; onDestroy unregisters it from the same context.
                getBaseContext().registerReceiver(badgeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

                // The flag is saved before the quick-start screen opens, so it is shown on first
                // launch only.
                if (!PrefStore.getInstance().quickStart) {
                    PrefStore quickStartStore = PrefStore.getInstance();
                    quickStartStore.quickStart = true;
                    quickStartStore.save();
                    Intent intent = new Intent(this, SQuickStartActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so no fetch or restart runs after destruction, even if
        // later steps throw.
        if (badgeTimer != null) badgeTimer.cancel();
        try {
            super.onDestroy();
            getBaseContext().unregisterReceiver(badgeReceiver);
        }catch (Exception e){
            AppUtils.debugLog("SMainActivity onDestroy");
        }
    }

    /**
     * Shows the current user's badge count on the Monitor tab. Without a current user the lookup
     * key is the empty name.
     */
    public final void updateBadge() {
        BackgroundDataManager backgroundDataManager = BackgroundDataManager.getInstance();
        String userName = "";
        UserSettings user = SessionManager.getInstance().currentUser;
        if (user != null) {
            userName = user.getUserName();
        }
        // A missing count counts as 0. For example, a map holding only another user's 3 hides the
        // badge for this user.
        Integer badge = backgroundDataManager.badgeCounts.get(userName);
        if (badge == null) {
            badge = 0;
        }
        int badgeCount = badge;
        // The Monitor item is found by menu position 1, not by its id.
        int monitorItemId = tabNavView.getMenu().getItem(1).getItemId();
        BadgeDrawable bd = tabNavView.getOrCreateBadge(monitorItemId);
        // A non-zero count shows a red badge with the number; zero hides the badge and clears the
        // number so it does not show up stale.
        if (badgeCount != 0) {
            bd.setBackgroundColor(AppUtils.getColor(this, R.color.red));
            bd.setVisible(true);
            bd.setNumber(badgeCount);
        } else {
            bd.setVisible(false);
            bd.clearNumber();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only when permission is granted and GPS is enabled, the scanner's current phase timer is
        // ended at once: a scan if active, otherwise a pause. This runs that phase's finish
        // handler now instead of waiting.
        if (checkLocationPermission()) {
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                BleScanner deviceManager = STempApplication.deviceManager;
                if (deviceManager.active) {
                    deviceManager.scanTimer.onFinish();
                } else {
                    deviceManager.pauseTimer.onFinish();
                }
            }

        }

        // Covers the case where a current user exists but this instance has not loaded yet;
        // setting dataLoaded first keeps the restore and refresh to once.
        if (!dataLoaded && SessionManager.getInstance().currentUser != null) {
            dataLoaded = true;
            SessionManager.getInstance().restoreUser();
            refreshFragments();
            updateBadge();
        }

        // The helper gets this screen's fragment manager on each resume, so it uses the screen in
        // front.
        NotificationHelper.getInstance().fragmentManager = getSupportFragmentManager();
        finishOtherActivities();
    }

    /**
     * Needs all three tab fragments already in fragments, which onCreate's tab switches ensure;
     * with fewer entries, get throws.
     */
    public void refreshFragments(){
        fragments.get(0).onViewReady();
        fragments.get(1).onViewReady();
        fragments.get(2).onViewReady();
    }

    public final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only the RECEIVER_BADGE action, the one the filter in onCreate registers, redraws
            // the badge.
            if ("RECEIVER_BADGE".equals(action)) {
                updateBadge();
            }
        }
    };
}
