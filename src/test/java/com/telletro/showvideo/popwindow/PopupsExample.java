/*
 * Drives GuidePopup, HammerPopLogic, DevotePopup and AudienceListPopLogic in that order and prints
 * one line per popup instead of asserting. The gold hammer's wait is derived from its own frame
 * durations. The devote height follows from this device config. One room object feeds both the
 * devote popup and the audience request.
 */
package com.telletro.showvideo.popwindow;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telletro.showvide.db.entity.LoginEntity;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.video.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.AppServerStub;

/**
 * The start: opens the four popups on example input as the chat room screen would, with
 * Robolectric as the phone, and prints what each shows. Run: mvn test -Dtest=PopupsExample,
 * optionally with -Dpopups.data=FILE -Dpopups.room=ROOMID for the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PopupsExample {
    @Test
    public void openEachPopup() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        GuidePopup guide = new GuidePopup(activity);
        // The guide shows its own root view whatever is passed here, as GuidePopupTest checks.
        guide.setContentView(null);
        guide.show();
        System.out.println("Guide: showing " + guide.isShowing() + ", button \""
                + ((Button) guide.getContentView().findViewById(R.id.know_bt)).getText() + "\"");

        // Type "1" is the gold animation; the callback prints once all its frames have played.
        HammerPopLogic.getInstance(activity).showPopupWindow(100, 200, "1",
                (isSuccess, a, b) -> System.out.println("Hammer: callback " + isSuccess));
        PopupWindow hammer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AnimationDrawable frames = (AnimationDrawable) ((ViewGroup) hammer.getContentView()).getChildAt(0).getBackground();
        // The summed frame durations are how long the looper must idle for the animation to end.
        int total = 0;
        for (int i = 0; i < frames.getNumberOfFrames(); i++) {
            total += frames.getDuration(i);
        }
        System.out.println("Hammer (gold): " + frames.getNumberOfFrames() + " frames, " + total + " ms");
        // After idling the total time, showing should print false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(total));
        System.out.println("Hammer: showing " + hammer.isShowing());

        ChatroomRsEntity room = new ChatroomRsEntity();
        // Defaults to room 1002 when popups.room is not set.
        room.roomid = System.getProperty("popups.room", "1002");
        DevotePopup devote = new DevotePopup(activity).setInitData(new LoginEntity(), room, null);
        devote.show(activity.getSupportFragmentManager(), "devote");
        shadowOf(Looper.getMainLooper()).idle();
        // With this config the height should print as 692, from the same calculation
        // DevotePopupTest checks.
        System.out.println("Devote: dialog " + devote.getDialog().getWindow().getAttributes().height + " px high, holding "
                + devote.getChildFragmentManager().findFragmentById(R.id.contaiin_lin).getClass().getSimpleName());

        // AppServerStub is started only now, after the popups that make no requests, with its data
        // file taken from popups.data.
        AppServerStub server = new AppServerStub(0, Paths.get(System.getProperty("popups.data", AppServerStub.DEFAULT_DATA)));
        HttpMessage.sBaseUrl = "http://localhost:" + server.getPort() + "/";
        List<String> counts = new ArrayList<>();
        AudienceListPopLogic audience = AudienceListPopLogic.getInstance(activity, "0", room,
                (audCount, isNotify) -> counts.add(audCount));
        audience.showPopupWindow();
        // Polls up to 500 times with 10 ms real sleeps, about 5 s, until the first count arrives.
        // Each idle runs every task that is due.
        for (int i = 0; i < 500 && counts.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server is stopped before the rows are read; the adapter already holds what was
        // loaded.
        server.stop();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < audience.mChatRoomAudienceAdapter.getCount(); i++) {
            rows.add(((TextView) audience.mChatRoomAudienceAdapter.getView(i, null, null)).getText().toString());
        }
        // If no count arrived in time, the printed counts list is empty.
        System.out.println("Audience of room " + room.roomid + ": rows " + rows + ", count reported " + counts);
    }
}
