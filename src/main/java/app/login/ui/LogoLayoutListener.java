/*
 * After the login screen's first layout, records where the logo and an anchor image sit. It then
 * either shows the edit form at once or slides the logo from the anchor's height to its own over
 * three seconds, with LogoAnimationListener revealing the form at the end.
 */
package app.login.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.device.AppUtils;

import com.ixmeria.temppal3.ui.login.SLoginActivity;
import com.ixmeria.tpbroadcast.R;

public class LogoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    public final SLoginActivity activity;
    public final ImageView logoImage;
    public final ImageView anchorImage;
    public final LinearLayout container;

    public LogoLayoutListener(SLoginActivity activity, ImageView logoImage, ImageView anchorImage, LinearLayout container) {
        this.activity = activity;
        this.logoImage = logoImage;
        this.anchorImage = anchorImage;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {

        // Removed first so the measuring and animation run only on the first layout pass, not on
        // every later one.
        logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.logoTop = logoImage.getTop();
        activity.anchorTop = anchorImage.getTop();

        container.setBackgroundColor(AppUtils.getColor(activity, R.color.color_ffffff_to_121212));

        logoImage.setVisibility(View.VISIBLE);

        // A top of 0 is taken as not measured, so the form appears without animating.
        if(activity.logoTop==0 || activity.anchorTop==0) {
            activity.editLayout.setVisibility(View.VISIBLE);

        } else {

            // Starts offset by anchorTop minus logoTop: an anchor at 800 and a logo at 200 start
            // the logo 600 pixels lower, and it slides up into its place.
            TranslateAnimation animation = new TranslateAnimation(0, 0, activity.anchorTop - activity.logoTop, 0);
            animation.setDuration(3000);
            animation.setRepeatCount(0);
            logoImage.startAnimation(animation);
            animation.setAnimationListener(new LogoAnimationListener(activity));
        }
    }
}
