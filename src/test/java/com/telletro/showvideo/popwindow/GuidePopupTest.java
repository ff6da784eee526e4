/*
 * Checks that GuidePopup shows its own guideRootView, holding the know_bt button, in place of any
 * content view passed in, and that this root consumes a touch-down.
 */
package com.telletro.showvideo.popwindow;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telletro.video.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePopupTest {
    @Test
    public void showsItsOwnLayoutAndConsumesTouches() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuidePopup guide = new GuidePopup(activity);
        // This TextView is expected to be replaced by guideRootView.
        guide.setContentView(new TextView(activity));
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(guide.isShowing());
        assertSame(guide.guideRootView, guide.getContentView());
        assertNotNull(guide.getContentView().findViewById(R.id.know_bt));
        // A true return from dispatchTouchEvent means the root consumed the touch, so it does not
        // pass through to what lies below.
        assertTrue(guide.getContentView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    }
}
