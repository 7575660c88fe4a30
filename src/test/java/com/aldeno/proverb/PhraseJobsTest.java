/*
 * Drives ProverbsMainActivity under Robolectric against a ProverbsServer started fresh for each
 * test. The server's URL is published in the proverbs.server.url system property before the
 * activity starts, and the property is cleared afterwards so one test's address does not carry
 * into the next. Each test triggers a request with a button or a swipe, then waits until
 * get_button is enabled again before it reads the phrase text, the rating and the saved
 * preferences.
 */
package com.aldeno.proverb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import proverbs.ProverbsServer;

/** Jobs 2 to 5 through the activity, against the proverbs server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class PhraseJobsTest {
    private HttpServer _server;
    private String _url;
    private ProverbsMainActivity _activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, which the next line reads back from the bound address.
        _server = ProverbsServer.start(0, Paths.get("stubs/server/proverbs.txt"));
        _url = "http://127.0.0.1:" + _server.getAddress().getPort() + ProverbsServer.PATH;
        System.setProperty("proverbs.server.url", _url);
    }

    @After
    public void stopServer() {
        _server.stop(0);
        System.clearProperty("proverbs.server.url");
    }

    /**
     * Runs the queued main-looper tasks and sleeps 10 ms between checks, so results handed over
     * from network threads get delivered. After 1000 rounds (at least 10 seconds) it fails with
     * "timed out".
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void start() {
        _activity = Robolectric.buildActivity(ProverbsMainActivity.class).setup().get();
    }

    private String text() {
        return ((TextView) _activity.findViewById(R.id.tf)).getText().toString();
    }

    private String rating() {
        return ((TextView) _activity.findViewById(R.id.tfRatingValue)).getText().toString();
    }

    /**
     * get_button serves as the busy flag. It must be disabled right after the click and becomes
     * enabled again once the answer has been handled.
     */
    private void clickAndWait(int id) {
        _activity.findViewById(id).performClick();
        assertFalse(_activity.findViewById(R.id.get_button).isEnabled());
        waitForPhrase();
    }

    private void waitForPhrase() {
        waitFor(() -> _activity.findViewById(R.id.get_button).isEnabled());
    }

    /** A fling over the screen, as the window hands it on; dx < 0 is a left swipe. */
    private void swipe(float dx) {
        // Centres the fling on x = 160. For dx = -200 it runs from 260 through 160 to 60 in 40 ms,
        // which is 200 px at about 5000 px/s, far past the 100 px and 100 px/s thresholds in
        // OnSwipeTouchListener.
        float x = 160 - dx / 2;
        long t = SystemClock.uptimeMillis();
        _activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        _activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
        _activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 200, 0));
    }

    /**
     * Counts live Volley NetworkDispatcher threads. A second request that built its own
     * RequestQueue would start more of them, which the swipe check catches.
     */
    private static long volleyWorkers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /**
     * Votes over plain HTTP, bypassing the app, to seed ratings before the activity starts. The
     * query is signed with ProverbsServer.sign and the sig parameter is appended last.
     */
    private void voteOnServer(String uid, String pid, int val) throws Exception {
        String query = "act=vote&uid=" + uid + "&pid=" + pid + "&val=" + val;
        try (InputStream in = new URL(_url + "?" + query + "&sig=" + ProverbsServer.sign(query)).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("success"));
        }
    }

    @Test
    public void newPhraseShowsTwoHalvesWithRatingAndIsSaved() {
        start();
        View root = _activity.findViewById(R.id.root_layout);
        int color = ((ColorDrawable) root.getBackground()).getColor();
        clickAndWait(R.id.get_button);

        SharedPreferences prefs = _activity.getPreferences(0);
        assertEquals(2, text().split("\n").length);
        assertEquals(prefs.getString("last_string", ""), text());
        assertTrue(prefs.getString("last_original_1", "").startsWith("1. "));
        assertTrue(prefs.getInt("id_1", -1) > 0 && prefs.getInt("id_2", -1) > 0);
        assertNotEquals(color, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals("0", rating());
        for (int id : new int[]{R.id.tfRatingValue, R.id.rating_plus_button, R.id.rating_minus_button})
            assertEquals(View.VISIBLE, _activity.findViewById(id).getVisibility());
        assertTrue(_activity.findViewById(R.id.rating_plus_button).isEnabled());
        long workers = volleyWorkers();

        // A left swipe must fetch another phrase, disabling get_button just as a click does.
        swipe(-200);
        assertFalse(_activity.findViewById(R.id.get_button).isEnabled());
        waitForPhrase();
        assertEquals(prefs.getString("last_string", ""), text());
        assertEquals("one request queue per screen", workers, volleyWorkers());
    }

    @Test
    public void topModePagesThroughRatingAndWrapsAround() throws Exception {
        // Pair 1,2 gets votes from users a and b and pair 3,4 one vote, so top mode shows 1,2
        // first with rating 2.
        voteOnServer("a", "1,2", 1);
        voteOnServer("b", "1,2", 1);
        voteOnServer("a", "3,4", 1);
        start();
        String first = "#1. A bird in the hand\nlouder than words";
        String second = "#2. All that glitters\nthan never";

        clickAndWait(R.id.btnTop);
        assertEquals(_activity.getString(R.string.top_mode), ShadowToast.getTextOfLatestToast());
        assertEquals(first, text());
        assertEquals("2", rating());
        swipe(-200);
        waitForPhrase();
        assertEquals(second, text());
        // With two rated pairs, a left swipe from the second wraps to the first and a right swipe
        // from the first wraps to the second.
        swipe(-200);
        waitForPhrase();
        assertEquals(first, text());
        swipe(200);
        waitForPhrase();
        assertEquals(second, text());

        // get_button leaves top mode, so the phrase loses its "#" rank prefix.
        clickAndWait(R.id.get_button);
        assertEquals(_activity.getString(R.string.random_mode), ShadowToast.getTextOfLatestToast());
        assertFalse(text().startsWith("#"));
    }

    @Test
    public void voteUpdatesRatingAndSecondVoteTheSameDayIsRefused() {
        start();
        clickAndWait(R.id.get_button);
        _activity.findViewById(R.id.rating_plus_button).performClick();
        // The plus button must stay disabled after the rating updates.
        waitFor(() -> rating().equals("1"));
        assertFalse(_activity.findViewById(R.id.rating_plus_button).isEnabled());

        // A new activity instance shares the same preferences and so the same uid. Its vote on the
        // restored phrase is refused that day, and the rating stays 1.
        start();
        _activity.findViewById(R.id.rating_minus_button).performClick();
        waitFor(() -> _activity.getString(R.string.today_voted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", rating());
    }

    /**
     * At xhdpi the dimension resources are scaled by density 2. The size checks allow 0.5 px for
     * rounding.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void originalsShowTheSourceProverbsAndSurviveRestart() {
        start();
        clickAndWait(R.id.get_button);
        SharedPreferences prefs = _activity.getPreferences(0);
        String originals = prefs.getString("last_original_1", "") + "\n" + prefs.getString("last_original_2", "");

        _activity.findViewById(R.id.btnOriginals).performClick();
        assertEquals(originals, text());
        assertEquals(View.INVISIBLE, _activity.findViewById(R.id.tfRatingValue).getVisibility());
        assertEquals(Gravity.LEFT, ((TextView) _activity.findViewById(R.id.tf)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(_activity.getResources().getDimension(R.dimen.text_min_size), ((TextView) _activity.findViewById(R.id.tf)).getTextSize(), 0.5f);

        // The restart restores the originals view from preferences with the rating buttons still
        // hidden. A second tap returns to the saved phrase at the normal text size.
        start();
        assertEquals(originals, text());
        assertEquals(View.INVISIBLE, _activity.findViewById(R.id.rating_plus_button).getVisibility());
        _activity.findViewById(R.id.btnOriginals).performClick();
        assertEquals(prefs.getString("last_string", ""), text());
        assertEquals(_activity.getResources().getDimension(R.dimen.text_size), ((TextView) _activity.findViewById(R.id.tf)).getTextSize(), 0.5f);
    }

    @Test
    public void noServerShowsTheInternetProblem() throws Exception {
        int port;
        // Binds a port and frees it at once, so the URL points at a port that is very likely
        // closed and the connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("proverbs.server.url", "http://127.0.0.1:" + port + ProverbsServer.PATH);
        start();
        clickAndWait(R.id.get_button);
        assertEquals(_activity.getString(R.string.internet_problem), text());
    }

    @Test
    public void errorAnswerShowsTheGeneratorProblem() {
        start();
        // Nothing is rated yet, so the server answers {"status":"error"}.
        clickAndWait(R.id.btnTop);
        assertEquals(_activity.getString(R.string.generator_problem), text());
    }
}
