package com.ixmeria.temppal3.ui.account;

import a.a.b.a.h_2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.lifecycle.LifecycleCamera;
import androidx.camera.lifecycle.LifecycleCameraRepository;
import androidx.camera.view.PreviewView;

import app.ui.base.AppBaseActivity;
import app.shared.core.util.AppUtils;

import b.e.b.b3;
import b.e.b.h2;
import b.e.b.l2;
import b.e.b.m3.d1;
import b.e.b.m3.n0;
import b.e.b.m3.s0;
import b.e.b.m3.v0;
import b.e.b.y1;

import com.ixmeria.tpbroadcast.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Takes a photo with the back or front camera and saves it as a timestamped JPEG in the app's
 * external files directory.
 */
public class SCameraActivity extends AppBaseActivity {
    public PreviewView previewView;
    public l2 imageCapture;
    public b.e.c.c_2 cameraProvider;
    public boolean useBackCamera = true;

    public final boolean hasCameraPermission() {
        return b.k.f.a_2.a(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The preview becomes visible at once. The provider arrives asynchronously, and binding runs
     * on the executor from b.k.f.a_2.g once the future completes. If the future fails or is
     * interrupted, nothing is bound.
     */
    public final void startCamera() {
        previewView.setVisibility(View.VISIBLE);

        final c.e.b.a.a.a_2 cameraProviderFuture = b.e.c.c_2.b(this);
        Executor executor = b.k.f.a_2.g(this);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    cameraProvider = (b.e.c.c_2) cameraProviderFuture.get();
                    bindCamera(SCameraActivity.this);
                } catch (ExecutionException | InterruptedException e) {
                }
            }
        };

        ((b.e.b.m3.u1.l.e_2) cameraProviderFuture).b_4.a(runnable, executor);
    }

    /**
     * Called at start and after every flip. It builds new use cases for the selected lens each
     * time and rebinds them.
     */
    public static void bindCamera(SCameraActivity activity) {
        b3 p = new b3.b_2().c();

        y1 cameraSelector = activity.useBackCamera ? y1.c : y1.b;

        h2.b_2 iBuild = new h2.b_2(d1.D());

        // Applies the rule in the message: one config may not set both a target resolution and a
        // target aspect ratio.
        if (iBuild.a.g(v0.b_4, null) != null && iBuild.a.g(v0.d, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }

        h2 analyzer = new h2(iBuild.b());

        l2.e_2 builder = new l2.e_2();
        builder.a_5.F(s0.u, n0.c_2.OPTIONAL, 1);
        activity.imageCapture = builder.c();

        // unbind every use case before binding again
        h_2.l();
        LifecycleCameraRepository repository = activity.cameraProvider.a_5;
        // Locks are taken repository first, then camera. Any other code holding both must take
        // them in the same order.
        synchronized (repository.a_5) {
            for (LifecycleCameraRepository.a_2 key : repository.b_4.keySet()) {
                LifecycleCamera camera = repository.b_4.get(key);
                synchronized (camera.a) {
                    camera.c.o(camera.c.l());
                }
                repository.f(camera.k());
            }
        }

        activity.cameraProvider.a(activity, cameraSelector, p, analyzer, activity.imageCapture);
        // Each call creates a new preview use case, so the view's surface provider is attached
        // again after every rebind.
        p.A(activity.previewView.getSurfaceProvider());
    }

    public static void notifyMessage(SCameraActivity activity, String message, boolean flag) {
        activity.showMessage(message, flag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ImageView cancelButton = (ImageView) findViewById(R.id.ivCancel);
        ImageView flipButton = (ImageView) findViewById(R.id.ivFlip);
        ImageView takeButton = (ImageView) findViewById(R.id.ivTake);
        cancelButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);

        previewView = findViewById(R.id.textureCamera);

        if (hasCameraPermission()) {
            startCamera();
        } else {
            // The camera is not started here. onPermissionGranted checks again and starts it.
            b.k.e.a_2.p(this, new String[]{Manifest.permission.CAMERA},
                    8001);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hasCameraPermission()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AppUtils.isRapidRepeat(id)) {
            return;
        }

        if (id == R.id.ivFlip) {
            useBackCamera = !useBackCamera;
            // post defers the rebind to the UI thread, after this click has been handled.
            previewView.post(new Runnable() {
                @Override
                public void run() {
                    bindCamera(SCameraActivity.this);
                }
            });
        } else if (id == R.id.ivCancel) {
            finish();
        } else if (id == R.id.ivTake) {
            // The name has one-second precision and a fixed locale, so the digits do not depend on
            // the device language. Two captures in the same second get the same file name.
            SimpleDateFormat pictureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
            File photoDirectory = getExternalFilesDir(null);
            File photoFile = new File(photoDirectory, pictureDateFormat.format(new Date()) + ".jpg");

            l2.n options = new l2.n(photoFile, null, null, null, null, null);

            imageCapture.a0(options, Executors.newSingleThreadExecutor(), new l2.m() {
            });
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onPermissionGranted() {
        if (hasCameraPermission()) {
            startCamera();
        }
    }

    @Override
    public void onPermissionDenied() {
        // On denial, the user is sent to the app settings and this screen closes.
        openAppSettings();
        finish();
    }

}
