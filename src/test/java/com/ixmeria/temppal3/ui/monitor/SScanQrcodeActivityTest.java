/*
 * Tests the friend-code screen, which is opened from the monitor tab's search dialog. The screen
 * shows the signed-in user's QR code, reads scanned codes through its scan callback and offers to
 * invite the friend a code names. The static helpers do the outside work: openScanner grants the
 * camera and opens the screen, shownCode reads the drawn code back with ZXing, codeOf renders
 * another user's code by briefly swapping SessionManager's current user, and scan feeds text into
 * scanCallback in place of the camera. Each test signs alice in, and the stub server is stopped
 * after it.
 */
package com.ixmeria.temppal3.ui.monitor;

import static app.history.MonitorFragmentTest.befriend;
import static app.history.MonitorFragmentTest.call;
import static app.history.MonitorFragmentTest.data;
import static app.history.MonitorFragmentTest.friendApp;
import static app.history.MonitorFragmentTest.monitorTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.data.account.UserSettings;
import app.history.MonitorFragment;
import app.session.SessionManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SScanQrcodeActivityTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /** Opens the scanner from the monitor tab's search dialog, as the user does. */
    static SScanQrcodeActivity openScanner(SMainActivity main) throws Exception {
        // the host's camera permission and sound: the beep plays as any media would
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return openScannerAsIs(main);
    }

    /**
     * Leaves the camera permission as it stands, so a test can open the screen with the permission
     * denied. The provider gives every media source an empty MediaInfo, so the shadow MediaPlayer
     * can prepare the beep whatever source it names.
     */
    static SScanQrcodeActivity openScannerAsIs(SMainActivity main) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MonitorFragment monitor = monitorTab(main);
        monitor.getView().findViewById(R.id.ivAddFriends).performClick();
        // Idles so the search dialog opened by the add-friends click is showing before its scan
        // icon is looked up.
        ShadowLooper.idleMainLooper();
        monitor.searchDialog.dialog.findViewById(R.id.ivScanQrcode).performClick();
        // The scanner is started from the main activity, so it is taken as main's next started
        // activity.
        return (SScanQrcodeActivity) AppHost.next(main);
    }

    /** Reads the friend code the screen shows, as another phone's camera would. */
    static String shownCode(SScanQrcodeActivity screen) throws Exception {
        // Expects the image view to hold a BitmapDrawable. Its ARGB pixels are binarized by
        // HybridBinarizer and decoded by QRCodeReader, which throws when it finds no code, failing
        // the test.
        Bitmap code = ((BitmapDrawable) screen.generateImage.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The friend's phone shows its own code on the same screen. */
    static String codeOf(JSONObject friend, String email) throws Exception {
        // Puts a bare UserSettings, with only the id and email set, in place of the session's user
        // while a second scanner screen is set up and the looper idles. The real user is restored
        // before the code is read, so the rest of the test still runs as alice.
        UserSettings me = SessionManager.getInstance().currentUser, other = new UserSettings();
        other.setUserId(friend.getString("id"));
        other.setEmail(email);
        SessionManager.getInstance().currentUser = other;
        SScanQrcodeActivity phone = Robolectric.buildActivity(SScanQrcodeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SessionManager.getInstance().currentUser = me;
        return shownCode(phone);
    }

    static void scan(SScanQrcodeActivity screen, String text) {
        // Hands the text to the callback as a QR_CODE result with no raw bytes, points or camera
        // frame; the idle lets the screen's reaction, a dialog or a layout change, take place.
        screen.scanCallback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheOwnCodeAndAScannedCodeInvitesThatFriend() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        JSONObject bob = friendApp("bob");
        SScanQrcodeActivity screen = openScanner(main);

        // The first click on the QR button shows the own-code layout and the second hides it
        // again, returning to scanning.
        screen.findViewById(R.id.llButtonQrcode).performClick();
        assertEquals(View.VISIBLE, screen.generateLayout.getVisibility());
        String own = shownCode(screen);
        screen.findViewById(R.id.llButtonQrcode).performClick();

        // bob's code fills the add-friend layout with his mail. Pressing invite finishes the
        // screen with the success toast, and bob's invitation list on the server then names alice.
        scan(screen, codeOf(bob, "bob@example.com"));
        assertEquals(View.VISIBLE, screen.addFriendLayout.getVisibility());
        assertEquals("bob@example.com", screen.friendMail.getText().toString());
        screen.inviteButton.performClick();
        AppHost.waitFor(screen::isFinishing);
        assertEquals(main.getString(R.string.search_add_friend_success), ShadowToast.getTextOfLatestToast());
        assertEquals("alice", data(call(bob, "/v1/remote/addlist", new JSONObject())).getJSONObject(0).getString("display_name"));

        // the own code carries alice's id and mail
        SScanQrcodeActivity again = openScanner(main);
        // Scanning the own code read earlier shows alice's mail, so that code carries her id and
        // address.
        scan(again, own);
        assertEquals("alice@example.com", again.friendMail.getText().toString());
    }

    @Test
    public void aFriendsCodeHidesInviteOwnCodeIsRefusedAndAForeignCodeFails() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // befriend makes bob already alice's friend, so pressing invite on his code only leaves
        // the button gone.
        JSONObject bob = befriend(friendApp("bob"));
        SScanQrcodeActivity screen = openScanner(main);

        scan(screen, codeOf(bob, "bob@example.com"));
        screen.inviteButton.performClick();
        assertEquals(View.GONE, screen.inviteButton.getVisibility());
        // The left button hides the add-friend layout as INVISIBLE, keeping its space, and shows
        // the camera frame again for another scan.
        screen.findViewById(R.id.btnLeft).performClick();
        assertEquals(View.INVISIBLE, screen.addFriendLayout.getVisibility());
        assertEquals(View.VISIBLE, screen.frameImage.getVisibility());

        // Inviting oneself is refused, and the info dialog's text must contain 2102.
        scan(screen, shownCode(screen));
        screen.inviteButton.performClick();
        AppHost.waitFor(() -> screen.infoDialog != null);
        assertTrue(((TextView) screen.infoDialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString().contains("2102"));
        // Closing this dialog leaves the screen open, while closing the scan-fail dialog below
        // finishes it.
        screen.infoDialog.dialog.findViewById(R.id.btnLeft).performClick();
        ShadowLooper.idleMainLooper();

        // Text that is not in the friend-code form gives the monitor_scan_fail message.
        scan(screen, "not a friend code");
        assertEquals(main.getString(R.string.monitor_scan_fail),
                ((TextView) screen.infoDialog.dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        screen.infoDialog.dialog.findViewById(R.id.btnLeft).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutTheCameraItAsksAndARefusalOpensTheAppSettingsWhileAGrantStartsTheScanner() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        // The own code is read first, with the camera granted, to compare it with the code shown
        // once the permission later arrives.
        String own = shownCode(openScanner(main));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Opened with the camera denied, the screen asks for it with request code 8001 and creates
        // no scanner.
        SScanQrcodeActivity screen = openScannerAsIs(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(8001, asked.requestCode);
        assertNull(screen.scanner);

        // The user's answer is delivered by calling onRequestPermissionsResult directly. A denial
        // shows a toast, opens this app's page in the system settings through a package: URI and
        // finishes the screen.
        screen.onRequestPermissionsResult(8001, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.error_permission_none), ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertTrue(screen.isFinishing());

        SScanQrcodeActivity again = openScannerAsIs(main);
        // The grant is made in the shadow application before the result arrives, so the permission
        // state and the result agree; the screen then stays open and shows the same own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        again.onRequestPermissionsResult(8001, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertFalse(again.isFinishing());
        assertEquals(own, shownCode(again));
    }
}
