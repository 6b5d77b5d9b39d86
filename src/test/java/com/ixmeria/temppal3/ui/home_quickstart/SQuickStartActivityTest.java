/*
 * Robolectric tests of the quick-start guide. The guide opens by itself on an account's first
 * visit; on a later start, with the saved settings reloaded, it opens only from the nav-bar
 * button. The guide is a pager whose close button shows only on its last page, and back steps one
 * page down without ever leaving from the first page. The device type passed to signIn decides
 * whether the full or the lite sections are shown: type 1 hides the lite rows, and type 2 hides
 * the full ones and puts a placeholder in the home tab's tenths field.
 */
package com.ixmeria.temppal3.ui.home_quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.calendar.HomeFragment;

import app.session.PrefStore;
import app.session.SessionManager;

import com.ixmeria.temppal3.AppHost;
import com.ixmeria.temppal3.ui.main.SMainActivity;
import com.ixmeria.tpbroadcast.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SQuickStartActivityTest {

    @After
    public void stop() {
        WebServiceStub.stop();
    }

    /**
     * Jumps to the page without animation (false), then runs the main looper so the page-change
     * callbacks that toggle the close button have happened before any assertion.
     */
    static void page(SQuickStartActivity guide, int page) {
        guide.viewPager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guideShowsOnTheFirstVisitOnlyAndPagesToItsClose() throws Exception {
        AppHost.signIn("alice", 1);
        assertNotNull(AppHost.find(SQuickStartActivity.class));
        // a later start reads the settings saved
        PrefStore.instance = null;
        SessionManager.instance = null;
        AppHost.started.clear();
        Activity later = AppHost.follow(Robolectric.buildActivity(SMainActivity.class).setup().get());
        assertEquals(SMainActivity.class, later.getClass());
        assertNull(AppHost.find(SQuickStartActivity.class));

        later.findViewById(R.id.ibNavBarQuickStart).performClick();
        SQuickStartActivity guide = (SQuickStartActivity) AppHost.next(later);
        // Device type 1 was passed to signIn, so the lite section is hidden and only the full
        // device's row can be picked.
        assertEquals(View.GONE, guide.findViewById(R.id.rlLite).getVisibility());
        guide.findViewById(R.id.rlPalClick).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ivPalDot).getVisibility());
        // On page 0 the close button is INVISIBLE, not GONE, so it still keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, guide.closeButton.getVisibility());

        // Page 4 is the last page here; the close button is visible only there.
        page(guide, 4);
        assertEquals(View.VISIBLE, guide.closeButton.getVisibility());
        // Back on the last page moves to page 3 and hides the close button again instead of
        // finishing the guide.
        guide.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(3, guide.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, guide.closeButton.getVisibility());
        page(guide, 0);
        // On page 0 back has no earlier page to go to, and the guide stays open instead of
        // closing.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());
        page(guide, 4);
        guide.closeButton.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aLiteWearerSeesTheLiteGuideAndATenthsPlaceholder() throws Exception {
        // Device type 2 is the lite device, so the guide and home tab switch to their lite forms.
        SMainActivity main = AppHost.signIn("alice", 2);
        main.findViewById(R.id.navMonitor).performClick();
        main.findViewById(R.id.navHome).performClick();
        // With no reading, the tenths digit of the home tab's first fragment shows "0".
        assertEquals("0", ((TextView) HomeFragment.tabs.get(0).getView().findViewById(R.id.tvTempDecimal)).getText().toString());
        main.findViewById(R.id.ibNavBarQuickStart).performClick();
        SQuickStartActivity guide = (SQuickStartActivity) AppHost.next(main);
        assertEquals(View.GONE, guide.findViewById(R.id.rlTemppal).getVisibility());
        guide.findViewById(R.id.rlLiteClick).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ivLiteDot).getVisibility());
        // On page 3 the lite grid replaces the full device's grid.
        page(guide, 3);
        assertEquals(View.GONE, guide.findViewById(R.id.gvTemppal).getVisibility());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.gvLite).getVisibility());
    }
}
