/*
 * Stand-in for the phone's screen compositing a camera preview (Robolectric shadows for a test's
 * @Config); it is not Android's TextureView or surface code. On a phone the GPU gives a laid-out
 * TextureView a SurfaceTexture, shows the frames drawn on a Surface of it and reads the last one
 * back for TextureView.getBitmap; Robolectric has no such texture, so these shadows keep each
 * frame as a bitmap.
 */
package camera;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Filter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

public final class PreviewScreen {

    /** Each texture's size (its view's) and the last frame posted to it. */
    static final Map<SurfaceTexture, int[]> sizes = new WeakHashMap<>();
    static final Map<SurfaceTexture, Bitmap> frames = new WeakHashMap<>();

    private PreviewScreen() {
    }

    /** A TextureView gets its texture once it has a size, and reads back the texture's last frame. */
    @Implements(TextureView.class)
    public static class TextureViews extends ShadowTextureView {
        @RealObject TextureView view;

        @Filter(order = Filter.Order.AFTER)
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            Fields fields = reflector(Fields.class, view);
            // Android makes the texture on the view's first hardware-accelerated draw; here it is
            // made on the first nonzero size.
            if (fields.getSurface() == null && width > 0 && height > 0) {
                SurfaceTexture texture = new SurfaceTexture(false);
                sizes.put(texture, new int[]{width, height});
                fields.setSurface(texture);
                view.post(() -> fields.getListener().onSurfaceTextureAvailable(texture, width, height));
            }
        }

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            Bitmap frame = frames.get(view.getSurfaceTexture());
            if (frame != null) {
                new Canvas(bitmap).drawBitmap(frame, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
            }
            return bitmap;
        }
    }

    /** A Surface of such a texture (a negative handle) draws into a new frame of the texture's size. */
    @Implements(Surface.class)
    public static class Surfaces extends ShadowNativeSurface {
        static final Map<Long, SurfaceTexture> textures = new HashMap<>();
        static final Map<Long, Bitmap> drawing = new HashMap<>();
        static long next = -1;

        @Implementation
        protected static synchronized long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
            textures.put(next, texture);
            return next--;
        }

        @Implementation
        protected static long nativeLockCanvas(long surface, Canvas canvas, Rect dirty) {
            if (surface >= 0) {
                return ShadowNativeSurface.nativeLockCanvas(surface, canvas, dirty);
            }
            int[] size = sizes.get(textures.get(surface));
            // Each lock starts a new blank frame the size of the view, whatever buffer size was
            // set on the texture and whatever dirty rect is passed.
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
            reflector(TextureEvents.class).postEventFromNative(new WeakReference<>(texture));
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
    interface Fields {
        @Accessor("mSurface")
        SurfaceTexture getSurface();

        @Accessor("mSurface")
        void setSurface(SurfaceTexture texture);

        @Accessor("mListener")
        TextureView.SurfaceTextureListener getListener();
    }

    /** The texture's frame-available event, as its native side sends it. */
    @ForType(SurfaceTexture.class)
    interface TextureEvents {
        @Static
        void postEventFromNative(WeakReference<SurfaceTexture> texture);
    }
}
