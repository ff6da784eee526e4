/*
 * Checks DevotePopup as a dialog fragment: its window's height, full width, bottom gravity and
 * outside-touch cancel, the UyiDevoteFragment child in the contaiin_lin container, and that height
 * and child survive an activity being recreated.
 */
package com.telletro.showvideo.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.fragment.UyiDevoteFragment;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.video.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * These qualifiers give a 720 by 1280 pixel screen at density 2, the numbers the height check
 * relies on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DevotePopupTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * setInitData returns the popup, so show can be chained to it. The idle runs the pending
     * fragment transaction, so the dialog and its window exist before their attributes are read.
     */
    private WindowManager.LayoutParams show(DevotePopup popup) {
        popup.setInitData(new LoginEntity(), new ChatroomRsEntity(), null).show(activity.getSupportFragmentManager(), "devote");
        shadowOf(Looper.getMainLooper()).idle();
        return popup.getDialog().getWindow().getAttributes();
    }

    @Test
    public void showsTheDevoteFragmentInABottomDialogOfTheComputedHeight() {
        DevotePopup popup = new DevotePopup(activity);
        WindowManager.LayoutParams attributes = show(popup);

        // 1280 px high, less 3/4 of 720 px wide, less a 48 px status bar.
        assertEquals(692, attributes.height);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, attributes.width);
        assertEquals(Gravity.BOTTOM, attributes.gravity);
        assertTrue(shadowOf(popup.getDialog()).isCancelableOnTouchOutside());
        Fragment child = popup.getChildFragmentManager().findFragmentById(R.id.contaiin_lin);
        assertTrue(child instanceof UyiDevoteFragment);
        // The child's view has to hang directly under the container with that id.
        assertEquals(R.id.contaiin_lin, ((android.view.View) child.getView().getParent()).getId());
    }

    @Test
    public void aSetWindowSizeWinsOverTheComputedHeight() {
        // An explicit size of 500 replaces the computed 692.
        assertEquals(500, show(new DevotePopup(activity).setWindowSize(500)).height);
    }

    @Test
    public void keepsItsHeightAndFragmentWhenTheActivityIsRecreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        new DevotePopup(controller.get()).setWindowSize(500).setInitData(new LoginEntity(), new ChatroomRsEntity(), null)
                .show(controller.get().getSupportFragmentManager(), "devote");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the popup from saved state, found again by its tag. The height of
        // 500 and the child fragment must survive that, not only the constructor.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        DevotePopup popup = (DevotePopup) controller.get().getSupportFragmentManager().findFragmentByTag("devote");
        assertEquals(500, popup.getDialog().getWindow().getAttributes().height);
        assertTrue(popup.getChildFragmentManager().findFragmentById(R.id.contaiin_lin) instanceof UyiDevoteFragment);
    }
}
