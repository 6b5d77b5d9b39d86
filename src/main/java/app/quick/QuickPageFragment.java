/*
 * Builds one page of a five-page quick guide, chosen by the "BUNDLE_KEY_POSITION" argument: 0 to 3
 * map to their own layouts, and any other value gets the fifth. Device type 2 swaps in the lite
 * view on page 0 and the lite GIF on page 3. On page 0 a blinking tap target is shown; onClick
 * stops it, hides the target and makes its dot blink instead. The pal and lite fields are only set
 * on page 0, in the branch that matches the device type.
 */
package app.quick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.base.MainFragment;

import com.cunoraz.gifview.library.GifView;
import com.ixmeria.tpbroadcast.R;

public class QuickPageFragment extends MainFragment
{
    /** click view */
    public ImageView palDot = null;
    public RelativeLayout palClick = null;
    public ImageView liteDot = null;
    public RelativeLayout liteClick = null;

    /** click animation */
    public Animation palAnimation = null;
    public Animation liteAnimation = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = null;

        //get current page number
        Bundle bundle = getArguments();
        // Without arguments the fragment falls back to page 0.
        int currentPageNumber = 0;
        if (bundle != null)
        {
            currentPageNumber = bundle.getInt("BUNDLE_KEY_POSITION");
        }

        //create quick page
        if (currentPageNumber == 0)
        {
            view = inflater.inflate(R.layout.fragment_quick_sub_1, container, false);

            //product type 2 shows the lite layout
            if (userSettings.getDeviceType() == 2)
            {
                RelativeLayout rlTemppal = view.findViewById(R.id.rlTemppal);
                RelativeLayout rlLite = view.findViewById(R.id.rlLite);
                rlTemppal.setVisibility(View.GONE);
                rlLite.setVisibility(View.VISIBLE);
                liteDot = view.findViewById(R.id.ivLiteDot);
                liteClick = view.findViewById(R.id.rlLiteClick);
                liteClick.setOnClickListener(this);
                liteAnimation = createBlinkAnimation();
                liteClick.startAnimation(liteAnimation);
            }
            else
            {
                palDot = view.findViewById(R.id.ivPalDot);
                palClick = view.findViewById(R.id.rlPalClick);
                palClick.setOnClickListener(this);
                palAnimation = createBlinkAnimation();
                palClick.startAnimation(palAnimation);
            }
        }
        else if (currentPageNumber == 1)
        {
            view = inflater.inflate(R.layout.fragment_quick_sub_2, container, false);
        }
        else if (currentPageNumber == 2)
        {
            view = inflater.inflate(R.layout.fragment_quick_sub_3, container, false);
        }
        else if (currentPageNumber == 3) //GIF Show
        {
            view = inflater.inflate(R.layout.fragment_quick_sub_4, container, false);

            if (userSettings.getDeviceType() == 2)
            {
                GifView gvTemppal = view.findViewById(R.id.gvTemppal);
                GifView gvLite = view.findViewById(R.id.gvLite);
                gvTemppal.setVisibility(View.GONE);
                gvLite.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            view = inflater.inflate(R.layout.fragment_quick_sub_5, container, false);
        }
        return view;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.rlPalClick)
        {
            //click effect
            palAnimation.cancel();
            palDot.setVisibility(View.VISIBLE);
            palClick.setVisibility(View.GONE);
            Animation animation = createBlinkAnimation();
            palDot.startAnimation(animation);
        }
        else if (id == R.id.rlLiteClick)
        {
            //click effect
            liteAnimation.cancel();
            liteDot.setVisibility(View.VISIBLE);
            liteClick.setVisibility(View.GONE);
            Animation animation = createBlinkAnimation();
            liteDot.startAnimation(animation);
        }
        else
        {
            super.onClick(view);
        }
    }

    /**
     * Returns a new Animation on each call so every view runs its own copy. The alpha goes from 1
     * to 0 over 2000 ms, then REVERSE plays it back from 0 to 1, so a full fade out and in takes 4
     * seconds and repeats until cancelled.
     */
    public final Animation createBlinkAnimation()
    {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(2000); // duration - 2 seconds
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
