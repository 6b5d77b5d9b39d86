package com.ixmeria.temppal3.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.provider.Settings;
import android.view.Surface;
import android.view.TextureView;

import androidx.camera.lifecycle.ProcessCameraProvider;

import app.account.ui.AccountInfoFragment;
import app.account.ui.AccountInfoFragmentTest;
import app.data.account.UserRepository;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Filter;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import camera.CameraStandIn;
import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {SCameraActivityTest.Screen.class, SCameraActivityTest.ScreenSurface.class})
public class SCameraActivityTest {

    @After
    public void stop() throws Exception {
        WebServiceStub.stop();
        ProcessCameraProvider.shutdown().get();
    }

    @Test
    public void photoTakenByTheCameraBecomesTheAccountPhoto() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraStandIn.scene.eraseColor(Color.rgb(200, 40, 40));
        ProcessCameraProvider.configureInstance(CameraStandIn.config());
        AccountInfoFragment account = AccountInfoFragmentTest.openAccount(main);
        account.getView().findViewById(R.id.ivAcontPhoto).performClick();
        AccountInfoFragmentTest.dialog(account, "SSelectPhotoDialogFragment").findViewById(R.id.btnCamera).performClick();
        SCameraActivity camera = (SCameraActivity) AppHost.next(main);
        AppHost.waitFor(() -> camera.imageCapture != null && camera.previewView.getBitmap() != null);
        camera.findViewById(R.id.ivTake).performClick();
        SCameraConfirmActivity confirm = (SCameraConfirmActivity) AppHost.next(camera);
        confirm.findViewById(R.id.tvEnter).performClick();
        AppHost.waitFor(() -> account.photo != null);
        account.getView().findViewById(R.id.ibNavBarRight).performClick();
        String photo = main.getString(R.string.web_service_domain_photo) + "user/";
        AppHost.waitFor(() -> UserRepository.INSTANCE.findUser("alice").getPhotoUrl().startsWith(photo));

        String url = UserRepository.INSTANCE.findUser("alice").getPhotoUrl();
        assertEquals(photo + AccountInfoFragmentTest.profile("alice").getString("photo"), url);
        Bitmap served;
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            served = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        int pixel = served.getPixel(served.getWidth() / 2, served.getHeight() / 2);
        assertEquals(200, Color.red(pixel), 12);
        assertEquals(40, Color.green(pixel), 12);
        assertEquals(40, Color.blue(pixel), 12);
    }

    @Test
    public void refusedCameraPermissionOpensTheAppSettings() throws Exception {
        SMainActivity main = AppHost.signIn("alice", 1);
        AccountInfoFragment account = AccountInfoFragmentTest.openAccount(main);
        account.getView().findViewById(R.id.ivAcontPhoto).performClick();
        AccountInfoFragmentTest.dialog(account, "SSelectPhotoDialogFragment").findViewById(R.id.btnCamera).performClick();
        SCameraActivity camera = (SCameraActivity) AppHost.next(main);
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(camera).getNextStartedActivity().getAction());
        assertTrue(camera.isFinishing());
        assertNull(camera.imageCapture);
    }

    /**
     * The host's part for a TextureView, which the device's GPU composites: once laid out it gets
     * a SurfaceTexture, and it reads back the last frame drawn on a surface of that texture.
     */
    @Implements(TextureView.class)
    public static class Screen extends ShadowTextureView {
        @RealObject TextureView view;

        @Filter(order = Filter.Order.AFTER)
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            TextureViewFields fields = reflector(TextureViewFields.class, view);
            if (fields.getSurface() == null && width > 0 && height > 0) {
                SurfaceTexture texture = new SurfaceTexture(false);
                ScreenSurface.sizes.put(texture, new int[]{width, height});
                fields.setSurface(texture);
                view.post(() -> fields.getListener().onSurfaceTextureAvailable(texture, width, height));
            }
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            Bitmap frame = ScreenSurface.frames.get(view.getSurfaceTexture());
            if (frame != null) {
                new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            }
            return bitmap;
        }
    }

    /** Surfaces of those textures: a canvas over a frame that the texture keeps when posted. */
    @Implements(Surface.class)
    public static class ScreenSurface extends ShadowNativeSurface {
        static final Map<SurfaceTexture, int[]> sizes = new WeakHashMap<>();
        static final Map<SurfaceTexture, Bitmap> frames = new WeakHashMap<>();
        static final Map<Long, SurfaceTexture> textures = new java.util.HashMap<>();
        static final Map<Long, Bitmap> drawing = new java.util.HashMap<>();
        static long next = -1;

        @Implementation
        protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
            textures.put(next, texture);
            return next--;
        }

        @Implementation
        protected static long nativeLockCanvas(long surface, Canvas canvas, Rect dirty) {
            if (surface >= 0) {
                return ShadowNativeSurface.nativeLockCanvas(surface, canvas, dirty);
            }
            int[] size = sizes.get(textures.get(surface));
            Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            drawing.put(surface, frame);
            canvas.setBitmap(frame);
            return surface;
        }

        @Implementation
        protected static void nativeUnlockCanvasAndPost(long surface, Canvas canvas) {
            if (surface >= 0) {
                ShadowNativeSurface.nativeUnlockCanvasAndPost(surface, canvas);
                return;
            }
            canvas.setBitmap(null);
            SurfaceTexture texture = textures.get(surface);
            frames.put(texture, drawing.remove(surface));
            reflector(SurfaceTextureEvents.class).postEventFromNative(new WeakReference<>(texture));
        }

        @Implementation
        protected static boolean nativeIsValid(long surface) {
            return surface < 0 ? textures.containsKey(surface) : ShadowNativeSurface.nativeIsValid(surface);
        }

        @Implementation
        protected static void nativeRelease(long surface) {
            if (surface < 0) {
                textures.remove(surface);
            } else {
                ShadowNativeSurface.nativeRelease(surface);
            }
        }
    }

    @ForType(TextureView.class)
    interface TextureViewFields {
        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture texture);

        @Accessor("mListener")
        TextureView.SurfaceTextureListener getListener();
    }

    @ForType(SurfaceTexture.class)
    interface SurfaceTextureEvents {
        @Static
        void postEventFromNative(WeakReference<SurfaceTexture> texture);
    }
}
