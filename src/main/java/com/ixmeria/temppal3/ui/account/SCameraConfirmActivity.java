/*
 * Lets the user pick a square area of the captured picture, which it reads from PrefStore, and
 * writes the result back there. The picture is shown fit to width in a zoomable view. A layout
 * listener is attached to the centre view. On confirm, cropBitmap maps the on-screen square
 * cropRect and cropSize into bitmap pixels and decodes that region. The result replaces the
 * picture in PrefStore, a RECEIVER_CHANGE_PICTURE broadcast is sent, and the screen closes.
 */
package com.ixmeria.temppal3.ui.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.session.PrefStore;
import app.account.ui.PreviewLayoutListener;
import app.ui.base.AppBaseActivity;
import app.device.AppUtils;

import com.ixmeria.tpbroadcast.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SCameraConfirmActivity extends AppBaseActivity {
    public ImageViewTouch cropView = null;
    public Bitmap sourceBitmap = null;

    public int bitmapWidth = 0;
    public int bitmapHeight = 0;

    /**
     * Both fields are in screen pixels and are never assigned in this class. cropBitmap reads
     * both, and if cropRect is still null, cropping throws and onClick keeps the whole picture.
     */
    public int cropSize = 0;
    public Rect cropRect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_confirm);
        sourceBitmap = PrefStore.getInstance().bitmap;

        TextView enterButton = findViewById(R.id.tvEnter);
        TextView cancelButton = findViewById(R.id.tvCancel);
        enterButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        cropView = findViewById(R.id.ivCrop);
        cropView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);

        ImageView centerView = findViewById(R.id.ivCenter);
        // The listener receives this activity and the centre view, and runs on each global layout
        // pass of that view's tree.
        PreviewLayoutListener listener = new PreviewLayoutListener(this, centerView);
        centerView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

        // With no stored picture, the view stays empty and both sizes stay 0.
        if (sourceBitmap != null) {
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
            cropView.setImageBitmap(sourceBitmap, null, ImageViewTouchBase.ZOOM_INVALID, ImageViewTouchBase.ZOOM_INVALID);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (AppUtils.isRapidRepeat(id)) {
            return;
        }

        if (id == R.id.tvEnter) {
            Bitmap bitmap;
            try {
                bitmap = cropBitmap(cropView);
            } catch (Exception e) {
                bitmap = sourceBitmap;
            }

            PrefStore store = PrefStore.getInstance();
            store.bitmap = bitmap;

            // The broadcast carries no extras. The new picture is left in PrefStore.
            Intent changeIntent = new Intent("RECEIVER_CHANGE_PICTURE");
            sendBroadcast(changeIntent);

            finish();
        } else if (id == R.id.tvCancel) {
            finish();
        } else {
            super.onClick(view);
        }

    }

    /**
     * Converts screen coordinates to bitmap pixels using the ratio of the bitmap width to its
     * displayed width. Example: with a bitmap 3000 wide, a screen 1000 wide and scale 1.5, the
     * displayed width is 1500 and multiple is 2. With rect.left at -200 and cropRect.left at 100,
     * left = (200 + 100) × 2 = 600. With cropSize 400, right = 600 + 800 = 1400.
     */
    public final Bitmap cropBitmap(ImageViewTouch imageView) {
        int deviceWidth = AppUtils.getScreenWidth();
        float displayedWidth = deviceWidth * imageView.getScale();

        RectF rect = imageView.getBitmapRect();
        float multiple = bitmapWidth / displayedWidth;

        float left = (-rect.left + cropRect.left) * multiple;
        float top = (-rect.top + cropRect.top) * multiple;
        int right = (int) (left + (cropSize * multiple));
        int bottom = (int) (top + (cropSize * multiple));

        Rect customRect = new Rect((int) left, (int) top, right, bottom);
        Bitmap outputBitmap;

        System.gc();
        ByteArrayInputStream inputStream = null;

        try {
            ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
            // The bitmap is re-encoded in memory as a quality-100 JPEG because BitmapRegionDecoder
            // reads encoded image data, not a Bitmap.
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutput);
            inputStream = new ByteArrayInputStream(arrayOutput.toByteArray());

            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(inputStream, false);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeRegion throws when the rectangle falls outside the image. The catch then
            // returns the uncropped source bitmap, as onClick does when cropping throws.
            outputBitmap = decoder.decodeRegion(customRect, options);
            decoder.recycle();
        } catch (Throwable ignored) {
            outputBitmap = sourceBitmap;
        }

        // Runs on both paths. inputStream is still null if compression threw before the stream was
        // created.
        AppUtils.closeQuietly(inputStream);
        return outputBitmap;
    }
}
