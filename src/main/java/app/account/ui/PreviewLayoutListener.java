/*
 * Once the crop frame has been laid out, records its position and size on SCameraConfirmActivity
 * as cropRect and cropSize, using getX and getY relative to the frame's parent.
 */
package app.account.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixmeria.temppal3.ui.account.SCameraConfirmActivity;

public class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SCameraConfirmActivity activity;
    public final ImageView cropFrame;

    public PreviewLayoutListener(SCameraConfirmActivity activity, ImageView cropFrame) {
        this.activity = activity;
        this.cropFrame = cropFrame;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so the crop is taken from the first layout and later layout passes do not
        // overwrite it.
        cropFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // Calculate size of preview to crop
        float posX = cropFrame.getX();
        float posY = cropFrame.getY();
        int width = cropFrame.getWidth();
        int height = cropFrame.getHeight();
        activity.cropSize = cropFrame.getWidth();
        // For example, a frame at (40, 120) that is 600 by 600 gives Rect(40, 120, 640, 720);
        // cropSize takes only the width.
        activity.cropRect = new Rect(
                (int) posX, (int) posY, (int) posX + width, (int) posY + height);
    }
}
