/*
 * Runs an onboarding screen that pages through QuickPageFragment instances in a ViewPager2, with a
 * row of dot indicators and a close button. onCreate wires the adapter, registers the page
 * callback and builds the dots. After that, the callback keeps the dots and the close button in
 * step with the selected page. The close button finishes the activity, and back moves one page to
 * the left.
 */
package com.ixmeria.temppal3.ui.home_quickstart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixmeria.tpbroadcast.R;

import app.ui.base.AppBaseActivity;
import app.quick.QuickPageFragment;

/**
 * Five-page onboarding pager. The page count 5 also appears in the dots array, the adapter's getItemCount()
 * and the last-page check at position 4, and all of these must stay equal.
 */
public class SQuickStartActivity extends AppBaseActivity {

    public ViewPager2 viewPager = null;
    public LinearLayout dotsLayout = null;
    public ImageView closeButton = null;
    public ImageView[] dots = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_quick_start);
        setStatusBarHeight();

        viewPager = findViewById(R.id.vpQuickStart);
        QuickStartPagerAdapter adapter = new QuickStartPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        // Keeps up to two pages on each side of the current one alive. From the middle page, index
        // 2, all five fragments stay created.
        viewPager.setOffscreenPageLimit(2);

        dotsLayout = findViewById(R.id.llDot);
        closeButton = findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);

        // Clears the container so that only the dots built below appear in it.
        dotsLayout.removeAllViews();
        dots = new ImageView[5];
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = new ImageView(this);
            // Dot 0 starts yellow because the pager opens on position 0. After that,
            // onPageSelected repaints every dot.
            if (0 == i) {
                dot.setImageResource(R.drawable.dot_yellow);
            }
            else {
                dot.setImageResource(R.drawable.dot_off);
            }
            dot.setTag(i);
            // setPadding takes pixels, so the 15 px gap on each side does not scale with screen
            // density.
            dot.setPadding(15, 0, 15, 0);
            dots[i] = dot;
            dotsLayout.addView(dot);
        }
    }



    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.ivClose) {
            finish();
        }
        else {
            super.onClick(view);
        }

    }


    public ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {

            // Guards against a page callback that arrives before onCreate has filled the dots
            // array.
            if (null != dots) {
                for (int i = 0; i < dots.length; i++) {
                    if (i == position) {
                        dots[i].setImageResource(R.drawable.dot_yellow);
                    }
                    else {
                        dots[i].setImageResource(R.drawable.dot_off);
                    }
                }

                // Index 4 is the last page, and the close button is shown only there. For example,
                // swiping from page 4 back to page 3 hides it again.
                if (position == 4) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

    };



    @Override
    public void onBackPressed() {

        // On page 0 the press is ignored, because super.onBackPressed is never called.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
        }
    }




    public static class QuickStartPagerAdapter extends FragmentStateAdapter {

        public QuickStartPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public Fragment createFragment(int position) {

            final QuickPageFragment fragment = new QuickPageFragment();
            final Bundle bundle = new Bundle();
            // Each fragment learns which page it is from this argument.
            bundle.putInt("BUNDLE_KEY_POSITION", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 5;
        }
    }

}
