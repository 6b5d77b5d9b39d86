/*
 * Stand-in for the phone's cameras as CameraX sees them (its camera factory, device surface
 * manager and use case defaults); it is not a real camera nor CameraX's Camera2 backend.
 * A back and a front lens look at the scene a test sets: a bound preview gets it drawn on its
 * surface, and a still capture hands the capture pipeline the scene as a JPEG image.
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

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.FlashState;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImageReaderProxyProvider;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCase;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.CameraControlInternal;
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
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.MutableLiveData;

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
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public final class CameraStandIn {

    /** What both lenses see. */
    public static volatile Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);

    /** The capture readers CameraX made, by the surface the camera writes to. */
    static final Map<Surface, Reader> readers = Collections.synchronizedMap(new HashMap<>());

    private CameraStandIn() {
    }

    /** The CameraX configuration that puts these cameras in place of the device's. */
    public static CameraXConfig config() {
        Map<String, CameraInternal> cameras = new HashMap<>();
        cameras.put("0", camera("0", CameraSelector.LENS_FACING_BACK));
        cameras.put("1", camera("1", CameraSelector.LENS_FACING_FRONT));
        // one camera at a time: no concurrent pairs
        int[] mode = {CameraCoordinator.CAMERA_OPERATING_MODE_UNSPECIFIED};
        List<CameraInfo> active = new ArrayList<>();
        CameraCoordinator coordinator = proxy(CameraCoordinator.class, (Calls) (name, args) -> {
            switch (name) {
                case "getConcurrentCameraSelectors": return new ArrayList<>();
                case "getActiveConcurrentCameraInfos": return new ArrayList<>(active);
                case "setActiveConcurrentCameraInfos":
                    active.clear();
                    active.addAll((List<CameraInfo>) args[0]);
                    return null;
                case "getPairedConcurrentCameraId": return null;
                case "getCameraOperatingMode": return mode[0];
                case "setCameraOperatingMode":
                    mode[0] = (int) args[0];
                    return null;
                case "addListener":
                case "removeListener":
                case "onCamerasUpdated":
                case "shutdown": return null;
            }
            throw new UnsupportedOperationException(name);
        });
        CameraFactory factory = proxy(CameraFactory.class, (Calls) (name, args) -> {
            switch (name) {
                case "getCameraCoordinator": return coordinator;
                case "getCamera": return cameras.get((String) args[0]);
                case "getAvailableCameraIds": return new LinkedHashSet<>(cameras.keySet());
                case "getCameraManager": return null;
                case "onCameraIdsUpdated": return null;
                case "getCameraPresenceSource": return ConstantObservable.withValue(new ArrayList<>());
            }
            throw new UnsupportedOperationException(name);
        });
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threads, limiter, timeout, cameraX, streamSpecs) -> factory)
                .setDeviceSurfaceManagerProvider((context, manager, ids) -> proxy(
                        androidx.camera.core.impl.CameraDeviceSurfaceManager.class, (Calls) CameraStandIn::surfaceManager))
                .setUseCaseConfigFactoryProvider(context -> CameraStandIn::defaults)
                .build();
    }

    /** Handles the calls of one interface by method name; the rest are not used by CameraX here. */
    interface Calls {
        Object call(String name, Object[] args) throws Exception;
    }

    /** Like Calls, with the method, for a stand-in that hands some calls on. */
    interface MethodCalls {
        Object call(Method method, Object[] args) throws Exception;
    }

    static <T> T proxy(Class<T> type, Calls calls) {
        return proxy(type, (MethodCalls) (method, args) -> calls.call(method.getName(), args));
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, MethodCalls calls) {
        InvocationHandler handler = (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getSimpleName();
            }
            try {
                return calls.call(method, args == null ? new Object[0] : args);
            } catch (UnsupportedOperationException e) {
                if (method.isDefault()) {
                    return InvocationHandler.invokeDefault(self, method, args);
                }
                throw e;
            }
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    static Object surfaceManager(String name, Object[] args) {
        switch (name) {
            case "transformSurfaceConfig":
                return SurfaceConfig.create(SurfaceConfig.getConfigType((int) args[2]), SurfaceConfig.ConfigSize.PREVIEW);
            case "getSuggestedStreamSpecs":
                Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
                for (UseCaseConfig<?> config : ((Map<UseCaseConfig<?>, List<Size>>) args[3]).keySet()) {
                    specs.put(config, StreamSpec.builder(new Size(scene.getWidth(), scene.getHeight()))
                            .setExpectedFrameRateRange(new Range<>(30, 30)).build());
                }
                return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
            case "onCamerasUpdated":
                return null;
        }
        throw new UnsupportedOperationException(name);
    }

    /** Each use case's defaults; still captures go through the stand-in's image readers. */
    static Config defaults(UseCaseConfigFactory.CaptureType type, int mode) {
        MutableOptionsBundle options = MutableOptionsBundle.create();
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, new SessionConfig.Builder().build());
        options.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, new CaptureConfig.Builder().build());
        options.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (size, config, builder) -> { });
        options.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> { });
        if (type == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) {
            options.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER,
                    (ImageReaderProxyProvider) (width, height, format, queueDepth, usage) -> new Reader(width, height, format).proxy);
        }
        return OptionsBundle.from(options);
    }

    static CameraInternal camera(String id, int facing) {
        MutableLiveData<Integer> torch = new MutableLiveData<>(0);
        Set<UseCase> attached = new LinkedHashSet<>();
        CameraInternal[] self = new CameraInternal[1];
        CameraInfoInternal info = proxy(CameraInfoInternal.class, (Calls) (name, args) -> {
            switch (name) {
                case "getCameraId": return id;
                case "getLensFacing": return facing;
                case "getSensorRotationDegrees": return 0;
                case "hasFlashUnit": return false;
                case "getTorchState": return torch;
                case "getImplementationType": return "stand-in";
                case "getCameraQuirks": return new Quirks(new ArrayList<>());
                case "getTimebase": return Timebase.UPTIME;
                case "getSupportedDynamicRanges": return Collections.singleton(DynamicRange.SDR);
                case "getSupportedResolutions":
                case "getSupportedHighResolutions": return Collections.singletonList(new Size(scene.getWidth(), scene.getHeight()));
                case "getSupportedOutputFormats": return new LinkedHashSet<>(Arrays.asList(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE));
                case "getSensorRect": return new Rect(0, 0, scene.getWidth(), scene.getHeight());
                case "getCameraSelector": return new CameraSelector.Builder().requireLensFacing(facing).build();
                // not a Camera2 camera: no characteristics
                case "getCameraCharacteristics":
                case "getPhysicalCameraCharacteristics": return null;
                case "addSessionCaptureCallback":
                case "removeSessionCaptureCallback": return null;
            }
            throw new UnsupportedOperationException(name);
        });
        // no zoom, focus, torch or exposure: those calls go to CameraX's own idle control
        CameraControlInternal control = proxy(CameraControlInternal.class, (MethodCalls) (method, args) -> {
            if (method.getName().equals("submitStillCaptureRequests")) {
                for (CaptureConfig capture : (List<CaptureConfig>) args[0]) {
                    for (DeferrableSurface surface : capture.getSurfaces()) {
                        Reader reader = readers.get(surface.getSurface().get());
                        if (reader != null) {
                            reader.take(capture.getTagBundle());
                        }
                    }
                }
                List<Void> done = new ArrayList<>();
                for (Object ignored : (List<?>) args[0]) {
                    done.add(null);
                }
                return Futures.immediateFuture(done);
            }
            return method.invoke(CameraControlInternal.DEFAULT_EMPTY_INSTANCE, args);
        });
        self[0] = proxy(CameraInternal.class, (Calls) (name, args) -> {
            switch (name) {
                case "getCameraInfoInternal":
                case "getCameraInfo": return info;
                case "getCameraControlInternal":
                case "getCameraControl": return control;
                case "getCameraState": return ConstantObservable.withValue(CameraInternal.State.OPEN);
                case "attachUseCases":
                    attached.addAll((Collection<UseCase>) args[0]);
                    for (UseCase useCase : (Collection<UseCase>) args[0]) {
                        useCase.onSessionStart();
                        show(useCase);
                    }
                    return null;
                case "detachUseCases":
                    attached.removeAll((Collection<UseCase>) args[0]);
                    for (UseCase useCase : (Collection<UseCase>) args[0]) {
                        useCase.onSessionStop();
                    }
                    return null;
                case "onUseCaseActive":
                case "onUseCaseUpdated":
                case "onUseCaseReset":
                    show((UseCase) args[0]);
                    return null;
                case "onUseCaseInactive":
                case "open":
                case "close": return null;
                case "release": return Futures.immediateFuture(null);
            }
            throw new UnsupportedOperationException(name);
        });
        return self[0];
    }

    /** Draws the scene on a preview's surfaces. */
    static void show(UseCase useCase) {
        if (!(useCase instanceof Preview)) {
            return;
        }
        for (DeferrableSurface surface : useCase.getSessionConfig().getSurfaces()) {
            surface.getSurface().addListener(() -> {
                try {
                    Surface target = surface.getSurface().get();
                    if (target.isValid()) {
                        Canvas canvas = target.lockCanvas(null);
                        canvas.drawBitmap(scene, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                        target.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    // the surface went away before the frame
                }
            }, Runnable::run);
        }
    }

    /** An image reader of CameraX's capture pipeline; the camera puts JPEG pictures of the scene in it. */
    static final class Reader {
        final int width, height, format;
        final Surface surface = new Surface(new SurfaceTexture(false));
        final ConcurrentLinkedQueue<ImageProxy> images = new ConcurrentLinkedQueue<>();
        ImageReaderProxy.OnImageAvailableListener listener;
        Executor executor;
        final ImageReaderProxy proxy;

        Reader(int width, int height, int format) {
            this.width = width;
            this.height = height;
            this.format = format;
            readers.put(surface, this);
            proxy = proxy(ImageReaderProxy.class, (Calls) (name, args) -> {
                switch (name) {
                    case "acquireLatestImage":
                    case "acquireNextImage": return images.poll();
                    case "close": readers.remove(surface); return null;
                    case "getWidth": return width;
                    case "getHeight": return height;
                    case "getImageFormat": return format;
                    case "getMaxImages": return 2;
                    case "getSurface": return surface;
                    case "setOnImageAvailableListener":
                        listener = (ImageReaderProxy.OnImageAvailableListener) args[0];
                        executor = (Executor) args[1];
                        return null;
                    case "clearOnImageAvailableListener": listener = null; return null;
                }
                throw new UnsupportedOperationException(name);
            });
        }

        void take(TagBundle tags) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            ByteBuffer bytes = ByteBuffer.wrap(jpeg.toByteArray());
            ImageInfo info = ImmutableImageInfo.create(tags, System.nanoTime(), 0, new Matrix(), FlashState.NOT_FIRED);
            Rect[] crop = {new Rect(0, 0, scene.getWidth(), scene.getHeight())};
            ImageProxy.PlaneProxy plane = proxy(ImageProxy.PlaneProxy.class, (Calls) (name, args) -> {
                switch (name) {
                    case "getBuffer": return bytes;
                    case "getRowStride":
                    case "getPixelStride": return 0;
                }
                throw new UnsupportedOperationException(name);
            });
            int w = scene.getWidth(), h = scene.getHeight();
            images.add(proxy(ImageProxy.class, (Calls) (name, args) -> {
                switch (name) {
                    case "close": return null;
                    case "getCropRect": return crop[0];
                    case "setCropRect": crop[0] = (Rect) args[0]; return null;
                    case "getFormat": return ImageFormat.JPEG;
                    case "getWidth": return w;
                    case "getHeight": return h;
                    case "getPlanes": return new ImageProxy.PlaneProxy[]{plane};
                    case "getImageInfo": return info;
                    case "getImage": return null;
                }
                throw new UnsupportedOperationException(name);
            }));
            ImageReaderProxy.OnImageAvailableListener l = listener;
            executor.execute(() -> l.onImageAvailable(proxy));
        }
    }
}
