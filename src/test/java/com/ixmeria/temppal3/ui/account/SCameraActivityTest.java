/*
 * Tests the camera screen used for the account photo. CameraX's ProcessCameraProvider is
 * configured from CameraStandIn, and PreviewScreen shadows TextureView and Surface. openCamera
 * signs in, opens account info and picks the camera in the photo chooser, keeping the fragment in
 * account for later checks. After each test the provider is shut down so the next test can
 * configure it again.
 */
package com.ixmeria.temppal3.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.Settings;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.account.ui.AccountInfoFragment;
import app.account.ui.AccountInfoFragmentTest;
import app.data.account.UserRepository;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import camera.CameraStandIn;
import camera.PreviewScreen;
import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PreviewScreen.TextureViews.class, PreviewScreen.Surfaces.class})
public class SCameraActivityTest {

    @After
    public void stop() throws Exception {
        WebServiceStub.stop();
        ProcessCameraProvider.shutdown().get();
    }

    AccountInfoFragment account;

    /** Signs alice in and chooses the camera for her account photo. */
    SCameraActivity openCamera(boolean allowed) throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        if (allowed) {
            // Without the grant the activity asks for the permission itself, and the refusal test
            // answers that request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        account = AccountInfoFragmentTest.openAccount(main);
        account.getView().findViewById(R.id.ivAcontPhoto).performClick();
        AccountInfoFragmentTest.dialog(account, "SSelectPhotoDialogFragment").findViewById(R.id.btnCamera).performClick();
        return (SCameraActivity) AppHost.next(main);
    }

    @Test
    public void photoTakenByTheCameraBecomesTheAccountPhoto() throws Exception {
        // A solid scene colour lets the uploaded photo be checked by its centre pixel alone.
        CameraStandIn.scene.eraseColor(Color.rgb(200, 40, 40));
        ProcessCameraProvider.configureInstance(CameraStandIn.config());
        SCameraActivity camera = openCamera(true);
        // Taking a photo needs both the capture use case and a preview frame, so the test waits
        // for both.
        AppHost.waitFor(() -> camera.imageCapture != null && camera.previewView.getBitmap() != null);
        camera.findViewById(R.id.ivTake).performClick();
        // The next screen confirms the shot; tvEnter hands the photo to the account fragment, and
        // ibNavBarRight saves and uploads it.
        AppHost.next(camera).findViewById(R.id.tvEnter).performClick();
        AppHost.waitFor(() -> account.photo != null);
        account.getView().findViewById(R.id.ibNavBarRight).performClick();
        // The stored photo URL must start with the web_service_domain_photo resource plus "user/".
        String photo = camera.getString(R.string.web_service_domain_photo) + "user/";
        AppHost.waitFor(() -> UserRepository.INSTANCE.findUser("alice").getPhotoUrl().startsWith(photo));

        String url = UserRepository.INSTANCE.findUser("alice").getPhotoUrl();
        // The rest of the URL must be the photo name in the server profile.
        assertEquals(photo + AccountInfoFragmentTest.profile("alice").getString("photo"), url);
        byte[] jpeg;
        // Fetches the served JPEG over HTTP from WebServiceStub.
        try (InputStream in = new URL(url).openStream()) {
            jpeg = in.readAllBytes();
        }
        Bitmap served = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int pixel = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        // A tolerance of 12 per channel absorbs JPEG drift; red passes anywhere from 188 to 212.
        assertEquals(200, Color.red(pixel), 12);
        assertEquals(40, Color.green(pixel), 12);
        assertEquals(40, Color.blue(pixel), 12);
    }

    @Test
    public void refusedCameraPermissionOpensTheAppSettings() throws Exception {
        SCameraActivity camera = openCamera(false);
        // no camera is bound yet: take and flip do nothing
        camera.findViewById(R.id.ivTake).performClick();
        camera.findViewById(R.id.ivFlip).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(camera).getNextStartedActivity());

        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Answers the permission request with a denial; the activity then opens the app details
        // settings, finishes, and never creates imageCapture.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());
        assertTrue(camera.isFinishing());
        assertNull(camera.imageCapture);
    }
}
