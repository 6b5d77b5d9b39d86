/*
 * Reveals the login activity's edit form once the logo animation finishes; the start and repeat
 * callbacks do nothing. LogoLayoutListener attaches it to the logo's slide-in animation.
 */
package app.login.ui;

import android.view.View;
import android.view.animation.Animation;

import com.ixmeria.temppal3.ui.login.SLoginActivity;

public class LogoAnimationListener implements Animation.AnimationListener{
    public final SLoginActivity activity;

    public LogoAnimationListener(SLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.editLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
