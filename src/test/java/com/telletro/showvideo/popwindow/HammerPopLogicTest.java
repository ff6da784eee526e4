/*
 * Tests HammerPopLogic's frame-animation popup: its width, which animation each type plays, and
 * the moment the window closes and the callback fires. Timing is driven by Robolectric's looper
 * clock and measured from the show, using the drawable's frame durations. A second show during a
 * running one is expected to switch to the new animation and still call each caller back exactly
 * once.
 */
package com.telletro.showvideo.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.telletro.showvideo.util.DipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HammerPopLogicTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Null until the callback runs, so a null value proves it has not fired yet.
     */
    private Boolean callbackValue;

    private PopupWindow show(HammerPopLogic hammer, String type) {
        // Shows at 40, 60 and records the success flag passed to the callback.
        hammer.showPopupWindow(40, 60, type, (isSuccess, a, b) -> callbackValue = isSuccess);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private AnimationDrawable animation(PopupWindow window) {
        // The animation is the background of the content view's first child.
        return (AnimationDrawable) ((ViewGroup) window.getContentView()).getChildAt(0).getBackground();
    }

    @Test
    public void dismissesAndCallsBackOnceAllFramesHavePlayed() {
        HammerPopLogic hammer = HammerPopLogic.getInstance(activity);
        long shownAt = SystemClock.uptimeMillis();
        PopupWindow window = show(hammer, "0");
        assertTrue(window.isShowing());
        // The window is expected to be 72 dp wide, converted the same way the app converts it.
        assertEquals(DipUtils.dip2px(activity, 72), window.getWidth());
        assertTrue(hammer.isAnimationDrawable());

        // silverhammer's frames last 100 + 100 + 150 ms from the show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shownAt + 349 - SystemClock.uptimeMillis()));
        // Idled to 349 ms, 1 ms short of the 350 ms total, so the window must still be showing and
        // the callback must not have run.
        assertTrue(window.isShowing());
        assertNull(callbackValue);
        // The last millisecond reaches 350: the window closes, the callback gets true, and
        // isAnimationDrawable turns false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(window.isShowing());
        assertEquals(Boolean.TRUE, callbackValue);
        assertFalse(hammer.isAnimationDrawable());
    }

    @Test
    public void silverAndGoldPlayTheirOwnAnimation() {
        // Type "0" is silver with 3 frames; type "1" is gold with 4.
        assertEquals(3, animation(show(HammerPopLogic.getInstance(activity), "0")).getNumberOfFrames());
        assertEquals(4, animation(show(HammerPopLogic.getInstance(activity), "1")).getNumberOfFrames());
    }

    @Test
    public void aShowDuringAnotherPlaysTheNewAnimationAndTellsEachCallerOnce() {
        HammerPopLogic hammer = HammerPopLogic.getInstance(activity);
        List<String> calls = new ArrayList<>();
        long silverAt = SystemClock.uptimeMillis();
        hammer.showPopupWindow(40, 60, "0", (isSuccess, a, b) -> calls.add("silver"));
        long goldAt = SystemClock.uptimeMillis();
        hammer.showPopupWindow(80, 60, "1", (isSuccess, a, b) -> calls.add("gold"));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest window already plays gold's 4 frames.
        assertEquals(4, animation(window).getNumberOfFrames());

        // The silver show ends after 350 ms, the gold one after 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(silverAt + 350 - SystemClock.uptimeMillis()));
        // At 350 ms only the silver callback has run, and the window stays open because gold is
        // still playing.
        assertEquals(List.of("silver"), calls);
        assertTrue(window.isShowing());
        assertTrue(hammer.isAnimationDrawable());
        // At 400 ms after gold started, the gold callback runs once and the window closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(goldAt + 400 - SystemClock.uptimeMillis()));
        assertEquals(List.of("silver", "gold"), calls);
        assertFalse(window.isShowing());
    }
}
