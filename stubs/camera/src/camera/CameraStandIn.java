/*
 * Stand-in for the phone's cameras as CameraX sees them (its camera factory, device surface
 * manager and use case defaults); it is not a real camera nor CameraX's Camera2 backend.
 * A back and a front lens look at the scene a test sets: a bound preview gets the scene drawn on
 * its surface, and a still capture hands CameraX's capture pipeline the scene as a JPEG image.
 * Each CameraX interface is answered for the members CameraX calls here (a proxy per interface).
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.FlashState;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageReaderProxyProvider;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageCaptureConfig;
import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.futures.Futures;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

@SuppressWarnings("unchecked")
public final class CameraStandIn {

    /** What both lenses see. */
    public static final Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

    /** The capture pipeline's image readers, by the surface the camera writes into. */
    static final Map<Surface, Reader> readers = Collections.synchronizedMap(new HashMap<>());

    private CameraStandIn() {
    }

    /** The CameraX configuration that puts these cameras in place of the device's. */
    public static CameraXConfig config() {
        Map<String, CameraInternal> cameras = new HashMap<>();
        cameras.put("0", camera("0", CameraSelector.LENS_FACING_BACK));
        cameras.put("1", camera("1", CameraSelector.LENS_FACING_FRONT));
        int[] mode = {CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED};
        CameraCoordinator coordinator = proxy(CameraCoordinator.class, (method, args) -> {
            if (method.getName().equals("setCameraOperatingMode")) {
                mode[0] = (int) args[0];
                return null;
            }
            return method.getName().equals("getCameraOperatingMode") ? mode[0] : unused(method);
        });
        CameraFactory factory = proxy(CameraFactory.class, (method, args) -> {
            switch (method.getName()) {
                case "getCamera": return cameras.get((String) args[0]);
                case "getAvailableCameraIds": return new LinkedHashSet<>(cameras.keySet());
                case "getCameraCoordinator": return coordinator;
                case "getCameraPresenceSource": return ConstantObservable.withValue(new ArrayList<>());
                case "getCameraManager": // no Camera2 manager behind these cameras
                case "onCameraIdsUpdated": return null;
            }
            return unused(method);
        });
        CameraDeviceSurfaceManager surfaces = proxy(CameraDeviceSurfaceManager.class, (method, args) -> {
            if (!method.getName().equals("getSuggestedStreamSpecs")) {
                return unused(method);
            }
            // every stream has the size of the scene
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (UseCaseConfig<?> config : ((Map<UseCaseConfig<?>, ?>) args[3]).keySet()) {
                // Every stream gets the scene's size and a fixed 30 fps range, whatever the use
                // case asks for, whereas Camera2 picks from the device's supported sizes and
                // rates.
                specs.put(config, StreamSpec.builder(new Size(scene.getWidth(), scene.getHeight()))
                        .setExpectedFrameRateRange(new Range<>(30, 30)).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
        });
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threads, limiter, timeout, cameraX, streamSpecs) -> factory)
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> surfaces)
                .setUseCaseConfigFactoryProvider(context -> CameraStandIn::defaults)
                .build();
    }

    /** Answers a call made on a stand-in interface. */
    interface Calls {
        Object call(Method method, Object[] args) throws Exception;
    }

    /** An instance of the interface whose calls go to calls; default methods keep their own body. */
    static <T> T proxy(Class<T> type, Calls calls) {
        InvocationHandler handler = (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            if (method.isDefault() && !overridden.contains(method.getName())) {
                return InvocationHandler.invokeDefault(self, method, args);
            }
            return calls.call(method, args == null ? new Object[0] : args);
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    /** Default methods the stand-in answers itself. */
    static final List<String> overridden = Arrays.asList("getLensFacing");

    static Object unused(Method method) {
        throw new UnsupportedOperationException(method.getName() + " is not used by the app");
    }

    /** Each use case's defaults; a still capture's images come from the stand-in's readers. */
    static Config defaults(UseCaseConfigFactory.CaptureType type, int mode) {
        MutableOptionsBundle options = MutableOptionsBundle.create();
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, new SessionConfig.Builder().build());
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, new CaptureConfig.Builder().build());
        // no Camera2 options to carry into a session or a capture
        options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (size, config, builder) -> { });
        options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> { });
        if (type == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
            // The provider ignores the width, height, format and queue depth CameraX asks for;
            // every picture is the scene as a JPEG.
            options.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    (ImageReaderProxyProvider) (width, height, format, queueDepth, usage) -> new Reader().proxy);
        }
        return OptionsBundle.from(options);
    }

    static CameraInternal camera(String id, int facing) {
        Rect sensor = new Rect(0, 0, scene.getWidth(), scene.getHeight());
        CameraInfoInternal info = proxy(CameraInfoInternal.class, (method, args) -> {
            switch (method.getName()) {
                case "getCameraId": return id;
                case "getLensFacing": return facing;
                // Fixed at 0, so CameraX applies no sensor rotation, whereas a Camera2 camera
                // reports its sensor's real orientation.
                case "getSensorRotationDegrees": return 0;
                case "getSensorRect": return sensor;
                case "getSupportedResolutions": return Collections.singletonList(new Size(sensor.width(), sensor.height()));
                case "getSupportedOutputFormats": return new LinkedHashSet<>(Arrays.asList(ImageFormat.JPEG, ImageFormat.PRIVATE));
                case "getCameraQuirks": return new Quirks(new ArrayList<>());
                case "getImplementationType": return "stand-in";
                case "getCameraCharacteristics": // not a Camera2 camera
                case "addSessionCaptureCallback": return null;
            }
            return unused(method);
        });
        // no zoom, focus, torch or exposure: CameraX's own idle control answers those calls
        CameraControlInternal control = proxy(CameraControlInternal.class, (method, args) -> {
            if (!method.getName().equals("submitStillCaptureRequests")) {
                return method.invoke(CameraControlInternal.DEFAULT_EMPTY_INSTANCE, args);
            }
            List<Void> done = new ArrayList<>();
            for (CaptureConfig capture : (List<CaptureConfig>) args[0]) {
                for (DeferrableSurface surface : capture.getSurfaces()) {
                    Reader reader = readers.get(surface.getSurface().get());
                    if (reader != null) {
                        reader.take(capture.getTagBundle());
                    }
                }
                done.add(null);
            }
            // Completes at once, with no focus, exposure or flash steps before the capture.
            return Futures.immediateFuture(done);
        });
        return proxy(CameraInternal.class, (method, args) -> {
            switch (method.getName()) {
                case "getCameraInfoInternal": return info;
                case "getCameraControlInternal": return control;
                // Always open, whereas a Camera2 camera passes through opening and closing states.
                case "getCameraState": return ConstantObservable.withValue(CameraInternal.State.OPEN);
                case "attachUseCases":
                    for (UseCase useCase : (Collection<UseCase>) args[0]) {
                        useCase.onSessionStart();
                        show(useCase);
                    }
                    return null;
                case "detachUseCases":
                    for (UseCase useCase : (Collection<UseCase>) args[0]) {
                        useCase.onSessionStop();
                    }
                    return null;
                case "onUseCaseActive":
                case "onUseCaseReset":
                    show((UseCase) args[0]);
                    return null;
                case "onUseCaseInactive": return null;
                case "release": return Futures.immediateFuture(null);
            }
            return unused(method);
        });
    }

    /** Draws the scene on a preview's surface once its view has provided it. */
    static void show(UseCase useCase) {
        if (!(useCase instanceof Preview)) {
            return;
        }
        for (DeferrableSurface surface : useCase.getSessionConfig().getSurfaces()) {
            // One frame is drawn per attach or activation, whereas a real camera streams frames
            // continuously.
            surface.getSurface().addListener(() -> {
                try {
                    Surface target = surface.getSurface().get();
                    Canvas canvas = target.lockCanvas(null);
                    canvas.drawBitmap(scene, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    target.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    // the preview closed its surface before the frame
                }
            }, Runnable::run);
        }
    }

    /** An image reader of CameraX's capture pipeline: the camera puts JPEG pictures of the scene in it. */
    static final class Reader {
        final Surface surface = new Surface(new SurfaceTexture(false));
        final ConcurrentLinkedQueue<ImageProxy> images = new ConcurrentLinkedQueue<>();
        ImageReaderProxy.OnImageAvailableListener listener;
        Executor executor;
        final ImageReaderProxy proxy = proxy(ImageReaderProxy.class, (method, args) -> {
            switch (method.getName()) {
                // Returns the oldest queued image, whereas ImageReader's acquireLatestImage
                // returns the newest and discards older ones.
                case "acquireLatestImage": return images.poll();
                case "getSurface": return surface;
                // Fixed at 2, whatever queue depth the provider was asked for.
                case "getMaxImages": return 2;
                case "setOnImageAvailableListener":
                    listener = (ImageReaderProxy.OnImageAvailableListener) args[0];
                    executor = (Executor) args[1];
                    return null;
            }
            return unused(method);
        });

        Reader() {
            readers.put(surface, this);
        }

        /** A picture for the capture request tagged so. */
        void take(TagBundle tags) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            ByteBuffer bytes = ByteBuffer.wrap(jpeg.toByteArray());
            ImageProxy.PlaneProxy plane = proxy(ImageProxy.PlaneProxy.class,
                    (method, args) -> method.getName().equals("getBuffer") ? bytes : unused(method));
            ImageInfo info = ImmutableImageInfo.create(tags, System.nanoTime(), 0, new Matrix(), FlashState.NOT_FIRED);
            int width = scene.getWidth(), height = scene.getHeight();
            images.add(proxy(ImageProxy.class, (method, args) -> {
                switch (method.getName()) {
                    case "getFormat": return ImageFormat.JPEG;
                    case "getWidth": return width;
                    case "getHeight": return height;
                    case "getPlanes": return new ImageProxy.PlaneProxy[]{plane};
                    case "getImageInfo": return info;
                    // Closing does nothing, so no image is handed back to the reader.
                    case "close": return null;
                }
                return unused(method);
            }));
            executor.execute(() -> listener.onImageAvailable(proxy));
        }
    }
}
