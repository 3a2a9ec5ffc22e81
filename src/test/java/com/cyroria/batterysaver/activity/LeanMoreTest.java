package com.cyroria.batterysaver.activity;

import static com.cyroria.batterysaver.TestDevice.drawFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cyroria.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The learn-more pager the Charge tab opens: four tips, two ways back. */
@RunWith(RobolectricTestRunner.class)
public class LeanMoreTest {

    @Test
    public void fourTipPagesAndBackFinishes() {
        // Each run builds a fresh LeanMore, so the state left by the Back case cannot affect the
        // "Got it" case.
        LeanMore screen = Robolectric.buildActivity(LeanMore.class).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tips = {R.id.tv_turn, R.id.tv_use, R.id.tv_reduce, R.id.tv_tricklechange};
        for (int page = 0; page < tips.length; page++) {
            // Jump without scrolling, then drain the main looper, so the page and its tip view
            // exist before the lookup.
            pager.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            TextView tip = (TextView) screen.findViewById(tips[page]);
            assertTrue(tip.getText().toString(), tip.getText().toString().startsWith("Tip " + (page + 1) + ":"));
        }

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());

        // The "Got it" button closes it as well once its ripple has played.
        LeanMore again = Robolectric.buildActivity(LeanMore.class).setup().get();
        View gotIt = again.findViewById(R.id.tv_back);
        gotIt.performClick();
        // A tap alone does not finish the screen. The close waits for the ripple, which only
        // advances as frames are drawn.
        assertFalse(again.isFinishing());
        drawFrames(gotIt, 100);
        assertTrue(again.isFinishing());
    }
}
