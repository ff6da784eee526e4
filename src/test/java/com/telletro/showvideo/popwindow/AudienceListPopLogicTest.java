/*
 * Tests the audience-list popup against a local HTTP server. Each test opens the popup for a room,
 * runs the main looper until the count callback fires, and then reads the texts the adapter
 * renders. Counts from every open go into one shared list, so each wait asks for one more count
 * than already arrived. Some tests swap the server for an in-process HttpServer that answers every
 * audience request with a fixed body and records what was posted.
 */
package com.telletro.showvideo.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.telletro.showvide.db.util.DB_CommonData;
import com.telletro.showvideo.http.entity.ChatroomRsEntity;
import com.telletro.showvideo.http.message.HttpMessage;
import com.telletro.video.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.AppServerStub;

@RunWith(RobolectricTestRunner.class)
public class AudienceListPopLogicTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Every count the popup reports, in order, across all opens in one test.
     */
    private final List<String> reported = new ArrayList<>();
    private AppServerStub server;

    @Before
    public void startServer() throws Exception {
        server = new AppServerStub(0, Paths.get(AppServerStub.DEFAULT_DATA));
        // sBaseUrl is static, so it is reset before each test; otherwise a port set by an earlier
        // test would carry over.
        HttpMessage.sBaseUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds a room only for a non-null id, so a null room can be tested too. Shows the popup and
     * blocks until one more count than before has been reported.
     */
    private AudienceListPopLogic open(String roomid) {
        ChatroomRsEntity room = null;
        if (roomid != null) {
            room = new ChatroomRsEntity();
            room.roomid = roomid;
        }
        AudienceListPopLogic logic = AudienceListPopLogic.getInstance(activity, "0", room,
                (audCount, isNotify) -> reported.add(audCount));
        logic.showPopupWindow();
        // HttpMessage answers on its own thread, so a single idle pass is not enough; awaitReports
        // has to keep spinning the looper.
        awaitReports(reported.size() + 1);
        return logic;
    }

    /**
     * Runs the main looper as time passes until the callback has had n counts, then 2 s more so
     * that the pull header closes. The header's scroller re-posts itself at once, so time moves
     * 5 ms a step with a bounded number of tasks a step, as frames do on a device.
     */
    private void awaitReports(int n) {
        // At most 1000 steps of 5 ms, about 5 s of looper time. After that the assertion reports
        // the shortfall.
        for (int step = 0; step < 1000 && reported.size() < n; step++) {
            runFor5Ms();
            try {
                // The real sleep gives the HTTP thread time to post its reply; SystemClock.sleep
                // moves only Robolectric's clock.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // 400 steps of 5 ms make the 2 s.
        for (int step = 0; step < 400; step++) {
            runFor5Ms();
        }
        // The assertion also fails when more than n counts arrived, such as a count reported
        // twice.
        assertEquals(n, reported.size());
    }

    private void runFor5Ms() {
        // Moves the clock forward so that tasks scheduled up to 5 ms ahead become due.
        SystemClock.sleep(5);
        // Stops after 20 due tasks, or earlier once isIdle finds no task due at the current time.
        for (int task = 0; task < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private List<String> rows(AudienceListPopLogic logic) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < logic.mChatRoomAudienceAdapter.getCount(); i++) {
            // Passes no recycled view, so every row is inflated fresh and shows exactly what
            // getView sets.
            rows.add(((TextView) logic.mChatRoomAudienceAdapter.getView(i, null, null)).getText().toString());
        }
        return rows;
    }

    /** Serves every audience request with reply, recording the request bodies. */
    private HttpServer answer(String reply, List<String> requests) throws IOException {
        // Port 0 lets the OS pick a free port, which is read back when sBaseUrl is set.
        HttpServer answerer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        answerer.createContext("/GetRoomAudListRq", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of 0 makes the response chunked, so the body can be written without knowing
            // its size.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(reply.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        answerer.start();
        // Points HttpMessage here instead of the server from startServer, which keeps running
        // until stopServer.
        HttpMessage.sBaseUrl = "http://localhost:" + answerer.getAddress().getPort() + "/";
        return answerer;
    }

    @Test
    public void firstPageFillsTheValidEntriesAndReportsPcount() {
        // The default data for room 1001 should give 19 rows starting with Amber and leaving out
        // Garnet. The count reported is 38, the pcount the test name refers to, not the row count.
        AudienceListPopLogic logic = open("1001");

        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        List<String> rows = rows(logic);
        assertEquals(19, rows.size());
        assertEquals("Amber", rows.get(0));
        assertFalse(rows.contains("Garnet"));
        assertEquals("38", reported.get(0));
    }

    @Test
    public void lastPageAppendsTheVisitorRowWithVcount() {
        // Room 1002 fits on one last page: its two names are followed by the visitor row built
        // from vcount 5. The reported count is 7.
        assertEquals(List.of("Ada", "Bram", "Visitors 5"), rows(open("1002")));
        assertEquals("7", reported.get(0));
    }

    @Test
    public void aLastFirstPageWithoutAListShowsTheVisitorRow() throws Exception {
        // isend is 1 and there is no list key, so Gson leaves list null. Only the visitor row
        // built from vcount 3 should appear, and 3 should be reported.
        HttpServer answerer = answer("{\"result\":\"1\",\"isend\":\"1\",\"vcount\":\"3\",\"pcount\":\"3\"}", new ArrayList<>());
        try {
            assertEquals(List.of("Visitors 3"), rows(open("1001")));
            assertEquals(List.of("3"), reported);
        } finally {
            answerer.stop(0);
        }
    }

    @Test
    public void scrollingNearTheEndLoadsTheNextPageAndAPullReloadsTheFirst() {
        AudienceListPopLogic logic = open("1001");
        GridView grid = logic.mLoadView.getRootView().findViewById(R.id.grid_view_with_header_and_footer);
        // Selecting index 18, the last row of the first page, is expected to load the next page
        // and report the second count.
        grid.setSelection(18);
        awaitReports(2);

        List<String> rows = rows(logic);
        // 26 rows: 25 names at indices 0 to 24, then the visitor row with vcount 12. The load view
        // is hidden once the last page is in.
        assertEquals(26, rows.size());
        assertEquals("Zinnia", rows.get(24));
        assertEquals("Visitors 12", rows.get(25));
        assertEquals(View.GONE, logic.mLoadView.getVisibility());

        // What 3 pulls the first page again. Only its 19 rows remain afterwards, so the reload
        // replaces the list rather than appending to it.
        logic.setHanlderMessage(3, null, 0);
        awaitReports(3);
        assertEquals(19, rows(logic).size());
    }

    @Test
    public void aFailedRequestEmptiesTheListAndReportsZero() {
        // Room 9999 is expected to make the request fail: no rows, and "0" is reported.
        assertEquals(0, rows(open("9999")).size());
        assertEquals(List.of("0"), reported);

        AudienceListPopLogic logic = open("1001");
        // Nothing is expected to listen on port 1, so the what-3 reload fails. The list is
        // emptied, and "0" becomes the third count, after the counts from 9999 and 1001.
        HttpMessage.sBaseUrl = "http://localhost:1/";
        logic.setHanlderMessage(3, null, 0);
        awaitReports(3);
        assertEquals(0, rows(logic).size());
        assertEquals("0", reported.get(2));
    }

    @Test
    public void postedCommandsReportClearAndDismiss() {
        AudienceListPopLogic logic = open("1002");
        // What 1 passes its string straight through as the reported count.
        logic.setHanlderMessage(1, "12", 0);
        awaitReports(2);
        assertEquals("12", reported.get(1));

        // What 4 clears the rows and reports "0".
        logic.setHanlderMessage(4, null, 0);
        awaitReports(3);
        assertEquals(0, rows(logic).size());
        assertEquals("0", reported.get(2));

        logic.dismiss();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void theRequestCarriesTheLoggedInUserOrMinusOne() throws Exception {
        List<String> requests = new ArrayList<>();
        // An empty body makes Gson return null, so each reply counts as a failure. Only the
        // recorded request bodies matter in this test.
        HttpServer recorder = answer("", requests);
        try {
            // With no room and no login row, both userid and roomid are sent as -1.
            open(null);
            // Try-with-resources closes the handle from getDatabase; the next open is expected to
            // send u42.
            try (SQLiteDatabase db = DB_CommonData.getDatabase(activity)) {
                db.execSQL("INSERT INTO login (userid) VALUES (?)", new Object[]{"u42"});
            }
            Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device7");
            open("1001");
        } finally {
            recorder.stop(0);
        }

        assertTrue(requests.get(0), requests.get(0).contains("userid=-1&roomid=-1&page=1"));
        // The expected order follows GetRoomAudListRq's field order. channelID comes from the
        // channel_id resource, version 1.0 matches UpdataVersionLogic.mCurrentVersion, and
        // deviceid is the ANDROID_ID set above.
        assertTrue(requests.get(1), requests.get(1).contains("userid=u42&roomid=1001&page=1&channelID=official&version=1.0&deviceid=device7"));
    }
}
