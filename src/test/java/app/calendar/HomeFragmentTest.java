/*
 * Tests the home tab across accounts and patches. Helpers sign in, store a patch serial on the
 * current account, add a second account through the login and device screens, switch the
 * temperature unit, and make a patch advertise a reading. The tests then read values, units,
 * colour bands, alarm icons and unbinding from the home page, the accounts sheet rows and the
 * chart. The chart and calendar tests in this package reuse these helpers.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.data.account.UserRepository;
import app.data.account.UserSettings;
import app.dialog.MessageDialogFragment;
import app.session.Patch;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.home.SBindingActivity;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;


import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeFragmentTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** Signs in on a phone with BLE; the account wears the patch with the serial given. */
    static SMainActivity signInWearing(String name, String serial) throws Exception {
        SMainActivity main = AppHost.signIn(name, 1);
        // The serial is stored after sign-in, so the account starts without a patch and gains it
        // here.
        wear(main, serial);
        return main;
    }

    /** Stores the patch serial on the current account, as binding does, and comes back to the home tab. */
    static void wear(SMainActivity main, String serial) {
        UserSettings user = SessionManager.getInstance().currentUser;
        user.setDeviceSn(serial);
        // insert writes the changed user back. The tab switch away and back is what lets the home
        // page pick up the serial, and later tests rely on that.
        UserRepository.INSTANCE.insert(user);
        main.findViewById(R.id.navMonitor).performClick();
        main.findViewById(R.id.navHome).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The patch advertises once and every scan running whose filters take it hears it; then 10 s pass. */
    static void advertise(String serial, double celsius, int millivolts) {
        // The false flag is passed through unchanged. The tests use 3900 millivolts for a patch
        // whose battery icon shows.
        Patch.reading(serial, false, millivolts, celsius);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(SMainActivity main, String name) {
        // Idling lets the list bind first. Rows are found by the account name set as their tag.
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.rvAcontList).findViewWithTag(name);
    }

    /** Adds an account from the accounts sheet: the login screen, then the device type. */
    static void addAccount(SMainActivity main, String name) throws Exception {
        main.findViewById(R.id.ivAddAcont).performClick();
        // The add button must launch login with BUNDLE_LOGIN_FROM set to 2. The 0 default only
        // applies when the extra is missing.
        assertEquals(2, shadowOf(main).peekNextStartedActivity().getIntExtra("BUNDLE_LOGIN_FROM", 0));
        Activity login = AppHost.next(main);
        // The account is registered on the stub server first, so the login below succeeds.
        AppHost.register(name, "secret1");
        ((EditText) login.findViewById(R.id.etLoginAcont)).setText(name);
        ((EditText) login.findViewById(R.id.etLoginPaswod)).setText("secret1");
        app.device.AppUtils.lastKey = 0; // the sign-in tapped this button less than a second ago
        login.findViewById(R.id.btnClickLogin).performClick();
        Activity device = AppHost.next(login);
        // After login the device-type screen appears, and picking the premium type then Next
        // finishes adding the account.
        device.findViewById(R.id.llTemppalPremium).performClick();
        device.findViewById(R.id.btnClickNext).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addedAccountBecomesCurrentAndTheSheetSwitchesBack() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        addAccount(main, "bob");
        assertEquals("bob", SessionManager.getInstance().currentUser.getUserName());
        assertEquals("bob", text(HomeFragment.tabs.get(0).getView(), R.id.tvMainAcontDisplayName));

        // Opening the accounts sheet and tapping alice's row switches the session back without
        // restarting the activity.
        main.findViewById(R.id.rlBottomSheet).performClick();
        row(main, "alice").performClick();
        assertEquals("alice", SessionManager.getInstance().currentUser.getUserName());
        assertEquals("alice", text(HomeFragment.tabs.get(0).getView(), R.id.tvMainAcontDisplayName));
        assertFalse(main.isFinishing());
    }

    static void confirm(Fragment owner) {
        ShadowLooper.idleMainLooper();
        ((MessageDialogFragment) owner.getChildFragmentManager().findFragmentByTag("Message")).dialog.findViewById(R.id.btnRight).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void removingTheCurrentAccountFromTheSheetLeavesTheOther() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        addAccount(main, "bob");
        main.findViewById(R.id.tvBottomSheetEdit).performClick();
        // Edit mode reveals the remove icon on each row, and the one on bob's row is tapped.
        row(main, "bob").findViewById(R.id.ivCellRemove).performClick();
        // The confirm dialog belongs to the fragment currently shown, so it is looked up there.
        confirm(main.fragmentNavigator.getCurrentFragment());
        assertNull(UserRepository.INSTANCE.findUser("bob"));
        assertEquals("alice", SessionManager.getInstance().currentUser.getUserName());
        assertEquals("alice", text(HomeFragment.tabs.get(0).getView(), R.id.tvMainAcontDisplayName));
    }

    static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    static int background(View row) {
        // Returns 0 when the row has no background, otherwise the resource id of the drawable the
        // background was created from.
        return row.getBackground() == null ? 0 : shadowOf(row.getBackground()).getCreatedFromResId();
    }

    /** Picks Fahrenheit for the current account on the settings tab, then comes back home. */
    static void toFahrenheit(SMainActivity main) {
        main.findViewById(R.id.navSetting).performClick();
        ShadowLooper.idleMainLooper();
        // The unit is set on the settings tab for the current account only.
        main.findViewById(R.id.tvTempUnitF).performClick();
        main.findViewById(R.id.navHome).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsShowEachReadingInItsUnitColouredByBand() throws Exception {
        SMainActivity main = signInWearing("alice", "TP3A0000001");
        addAccount(main, "bob");
        wear(main, "TP3A0000002");
        toFahrenheit(main);

        // 24.0 is under the 34.5 low line, so alice's row shows the low word in blue.
        advertise("TP3A0000001", 24.0, 3900);
        advertise("TP3A0000002", 37.6, 3900);
        View alice = row(main, "alice");
        assertEquals(main.getString(R.string.temp_low), text(alice, R.id.tvTempWord));
        assertEquals(color(R.color.main_blue), ((TextView) alice.findViewById(R.id.tvTempWord)).getCurrentTextColor());
        // alice is not the current account and her row has no background; only bob's row gets one.
        assertEquals(0, background(alice));
        // bob reads in Fahrenheit: 37.6 C is 99.68 F, above 99.5, the high band
        View current = row(main, "bob");
        // 99.68 is split into the integer part 99 and the two decimals 68.
        assertEquals("99", text(current, R.id.tvAcontTempInteger));
        assertEquals("68", text(current, R.id.tvAcontTempDecimal));
        assertEquals(main.getString(R.string.unit_fahrenheit), text(current, R.id.tvAcontTempUnit));
        assertEquals(color(R.color.main_pink), ((TextView) current.findViewById(R.id.tvAcontTempInteger)).getCurrentTextColor());
        assertEquals(2131230987, background(current));

        // At 36.5, within range, bob's row turns green and its background resource changes.
        advertise("TP3A0000002", 36.5, 3900);
        assertEquals(color(R.color.company_green), ((TextView) row(main, "bob").findViewById(R.id.tvAcontTempInteger)).getCurrentTextColor());
        assertEquals(2131230986, background(row(main, "bob")));
        // the low alarm is raised on alice's row; switching to her shows her reading
        assertEquals(2131230892, shadowOf(((ImageView) row(main, "alice").findViewById(R.id.ivCellBell)).getDrawable()).getCreatedFromResId());
        row(main, "alice").performClick();
        assertEquals(main.getString(R.string.temp_low), text(HomeFragment.tabs.get(0).getView(), R.id.tvTempWord));
    }

    @Test
    public void patchReadingShowsOnTheHomePageOfItsWearer() throws Exception {
        signInWearing("alice", "TP3A0000001");
        // A patch with a different serial is ignored, and the page keeps showing "00".
        advertise("TP3B0000009", 39.0, 3000);
        View page = HomeFragment.tabs.get(0).getView();
        assertEquals("00", text(page, R.id.tvTempInteger));

        advertise("TP3A0000001", 36.52, 3900);
        assertEquals("36", text(page, R.id.tvTempInteger));
        assertEquals("52", text(page, R.id.tvTempDecimal));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ivMainAcontBattery).getVisibility());
        // Only the length of the time text is checked, so the test does not depend on the clock.
        assertEquals(8, text(page, R.id.tvTempTime).length());
    }

    @Test
    public void readingsShowInFahrenheitOnceTheUnitChanges() throws Exception {
        SMainActivity main = signInWearing("alice", "TP3A0000001");
        // 43.0 is above the high line, so the page shows the high word.
        advertise("TP3A0000001", 43.0, 3900);
        View page = HomeFragment.tabs.get(0).getView();
        assertEquals(main.getString(R.string.temp_high), text(page, R.id.tvTempWord));
        advertise("TP3A0000001", 37.6, 3900);
        assertEquals("37", text(page, R.id.tvTempInteger));
        assertEquals(main.getString(R.string.unit_celsius), text(page, R.id.tvTempUnit));

        toFahrenheit(main);
        advertise("TP3A0000001", 37.6, 3900);
        assertEquals("99", text(page, R.id.tvTempInteger));
        assertEquals("68", text(page, R.id.tvTempDecimal));
        assertEquals(main.getString(R.string.unit_fahrenheit), text(page, R.id.tvTempUnit));
        HomeChartFragment chart = (HomeChartFragment) HomeFragment.tabs.get(1);
        // The chart holds all three readings, and index 1, the first 37.6, now reads 99.68.
        // Readings taken before the unit change are therefore converted too.
        assertEquals(3, chart.entries.size());
        assertEquals(99.68f, chart.entries.get(1).getY(), 0.01f);
        // 103.1 is the 39.5 °C high limit expressed in Fahrenheit.
        assertEquals(103.1f, chart.chart.getAxisLeft().limitLines.get(0).limit, 0.01f);
        assertEquals(109f, chart.chart.getAxisLeft().axisMaximum, 0.01f);
    }

    @Test
    public void unbindingThePatchDropsItsReadingsAndTheIconThenOpensBinding() throws Exception {
        SMainActivity main = signInWearing("alice", "TP3A0000001");
        advertise("TP3A0000001", 36.5, 3900);
        HomeTempFragment home = (HomeTempFragment) HomeFragment.tabs.get(0);
        home.getView().findViewById(R.id.ivStateBinding).performClick();
        // The binding icon asks first, and confirming its dialog starts the unbind.
        confirm(home);
        // The unbind finishes once the stored serial is empty, so the test waits for that.
        AppHost.waitFor(() -> UserRepository.INSTANCE.findUser("alice").getDeviceSn().isEmpty());
        assertEquals("00", text(home.getView(), R.id.tvTempInteger));
        // Readings from the old serial no longer reach the page.
        advertise("TP3A0000001", 37.0, 3900);
        assertEquals("00", text(home.getView(), R.id.tvTempInteger));

        // With no patch bound, the same icon opens the binding screen instead of asking to unbind.
        home.getView().findViewById(R.id.ivStateBinding).performClick();
        assertEquals(SBindingActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }
}
