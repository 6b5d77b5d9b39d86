/*
 * Shows a full-screen camera with CameraX and takes a photo for the account picture. On create,
 * the camera starts at once if permission is held; otherwise permission is requested, and
 * onPermissionGranted starts it later. Once the provider future completes, bindCamera builds
 * preview, analysis and capture use cases for the chosen lens and binds them to this activity's
 * lifecycle. Flipping rebinds with the other lens. Taking a photo saves a JPEG into the app's
 * external files directory, and CaptureTask reports the result back on the UI thread.
 */
package com.ixmeria.temppal3.ui.account;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.account.ui.CaptureConfirmRunnable;
import app.ui.base.AppBaseActivity;
import app.device.AppUtils;

import com.google.common.util.concurrent.ListenableFuture;

import com.ixmeria.tpbroadcast.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SCameraActivity extends AppBaseActivity {
    public PreviewView previewView;
    /**
     * Stays null until the first bind. Each later bind replaces it with a new instance.
     */
    public ImageCapture imageCapture;
    /**
     * Set only inside the provider listener, once the future has completed.
     */
    public ProcessCameraProvider cameraProvider;
    /**
     * Read on every bind to choose the lens. The flip button toggles it.
     */
    public boolean useBackCamera = true;

    public final boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The preview becomes visible at once. The provider arrives asynchronously, and binding runs
     * on the main executor once the future completes. If the future fails or is
     * interrupted, nothing is bound.
     */
    public final void startCamera() {
        previewView.setVisibility(View.VISIBLE);

        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        Executor executor = ContextCompat.getMainExecutor(this);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    cameraProvider = cameraProviderFuture.get();
                    bindCamera(SCameraActivity.this);
                } catch (ExecutionException | InterruptedException e) {
                }
            }
        };

        cameraProviderFuture.addListener(runnable, executor);
    }

    /**
     * Builds fresh use cases on every call, so a flip replaces imageCapture with one tied to the
     * newly chosen lens. It expects cameraProvider to be set already; both callers ensure this.
     */
    public static void bindCamera(SCameraActivity activity) {
        Preview preview = new Preview.Builder().build();

        CameraSelector cameraSelector = activity.useBackCamera ? CameraSelector.DEFAULT_BACK_CAMERA : CameraSelector.DEFAULT_FRONT_CAMERA;

        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().build();

        ImageCapture.Builder builder = new ImageCapture.Builder();
        builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        activity.imageCapture = builder.build();

        // unbind every use case before binding again
        activity.cameraProvider.unbindAll();

        // Binding to the activity's lifecycle lets CameraX open the camera when the activity
        // starts and release it when it stops, with no further calls.
        activity.cameraProvider.bindToLifecycle(activity, cameraSelector, preview, imageAnalysis, activity.imageCapture);
        // Connects the preview use case to the on-screen view. Without this, the camera runs but
        // nothing is drawn.
        preview.setSurfaceProvider(activity.previewView.getSurfaceProvider());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        ImageView cancelButton = findViewById(R.id.ivCancel);
        ImageView flipButton = findViewById(R.id.ivFlip);
        ImageView takeButton = findViewById(R.id.ivTake);
        cancelButton.setOnClickListener(this);
        flipButton.setOnClickListener(this);
        takeButton.setOnClickListener(this);

        previewView = findViewById(R.id.textureCamera);

        // Without the permission, nothing is bound here. The camera starts from
        // onPermissionGranted once the permission is present.
        if (hasCameraPermission()) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    8001);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the permission is held, any pause closes this screen. Without the permission, the
        // screen stays open across pauses, such as the one while the system permission prompt is
        // showing.
        if (hasCameraPermission()) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Taps that AppUtils.isRapidRepeat flags for this view id are dropped before any action
        // runs.
        if (AppUtils.isRapidRepeat(id)) {
            return;
        }

        if (id == R.id.ivFlip) {
            useBackCamera = !useBackCamera;
            // The rebind is posted to the preview view's queue, so it runs on the UI thread after
            // this click has returned.
            previewView.post(new Runnable() {
                @Override
                public void run() {
                    // Before the provider arrives there is nothing to rebind; startCamera then
                    // binds the lens chosen here.
                    if (cameraProvider != null) {
                        bindCamera(SCameraActivity.this);
                    }
                }
            });
        } else if (id == R.id.ivCancel) {
            finish();
        } else if (id == R.id.ivTake) {
            // Nothing can be taken before the camera is bound.
            if (imageCapture == null) {
                return;
            }
            // The file name is the local time to the second, as 14 digits, followed by .jpg. Two
            // captures in the same second therefore write to the same file.
            SimpleDateFormat pictureDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.TAIWAN);
            File photoDirectory = getExternalFilesDir(null);
            File photoFile = new File(photoDirectory, pictureDateFormat.format(new Date()) + ".jpg");

            ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(photoFile).build();

            // A new single-thread executor is created for each capture, and CaptureTask's
            // callbacks run on it.
            imageCapture.takePicture(options, Executors.newSingleThreadExecutor(), new CaptureTask(this));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onPermissionGranted() {
        // Starts the camera only if the permission is actually held now.
        if (hasCameraPermission()) {
            startCamera();
        }
    }

    @Override
    public void onPermissionDenied() {
        // On denial, the app's settings page opens and this screen closes, leaving the grant to
        // the user.
        openAppSettings();
        finish();
    }

    /**
     * Runs on the capture executor. Once the photo is saved the confirm screen opens on the UI
     * thread; a failure is shown as a failure toast.
     */
    public static class CaptureTask implements ImageCapture.OnImageSavedCallback {
        public final SCameraActivity cameraActivity;

        public CaptureTask(SCameraActivity cameraActivity) {
            this.cameraActivity = cameraActivity;
        }

        @Override
        public void onImageSaved(ImageCapture.OutputFileResults results) {
            cameraActivity.runOnUiThread(new CaptureConfirmRunnable(this));
        }

        @Override
        public void onError(ImageCaptureException exception) {
            cameraActivity.runOnUiThread(() -> cameraActivity.showToast(exception.getMessage(), false));
        }
    }

}
