/*
 * Starts a logo rotation built by SLoginActivity.createRotationAnimator: onFlipIn goes from 90 to
 * 0 degrees and onFlipOut from 0 to 90, matching LogoFlipInAnimator call for call.
 */
package app.login.ui;

import android.widget.ImageView;

import app.config.anim.FlipAnimationBase;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

public class LogoFlipOutAnimator extends FlipAnimationBase{
    public final SLoginActivity activity;
    public final ImageView imageView;

    public LogoFlipOutAnimator(SLoginActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onFlipIn(){
        SLoginActivity.createRotationAnimator(activity, imageView, 90.0f, 0.0f).start();
    }

    @Override
    public void onFlipOut(){
        SLoginActivity.createRotationAnimator(activity, imageView, 0.0f, 90.0f).start();
    }
}
