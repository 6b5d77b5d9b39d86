/*
 * Rotates the logo image with an animator built by SLoginActivity.createRotationAnimator and
 * starts it at once. onFlipIn turns it from 90 degrees back to 0 so it swings into view, and
 * onFlipOut turns it from 0 to 90 so it ends edge-on.
 */
package app.login.ui;

import android.widget.ImageView;

import app.config.anim.FlipAnimationBase;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

public class LogoFlipInAnimator extends FlipAnimationBase {
    public final SLoginActivity activity;
    public final ImageView imageView;

    public LogoFlipInAnimator(SLoginActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onFlipIn() {
        SLoginActivity.createRotationAnimator(activity, imageView, 90.0f, 0.0f).start();
    }

    @Override
    public void onFlipOut() {
        SLoginActivity.createRotationAnimator(activity, imageView, 0.0f, 90.0f).start();
    }
}
