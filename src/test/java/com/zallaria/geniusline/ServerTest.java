/*
 * Runs the app against a local GameServer. Play.proxyTo sends HTTP requests to the server's port
 * and HTTPS requests to its tunnel port. AsyncTask background work runs inline on the calling
 * thread. Downloaded levels replace the built-in ones. Finishing the first of two levels reports
 * the score and shows the top-10 dialog; finishing the second shows the finish-game dialog and
 * lists the player first. Scores recorded through checkUser are listed best first, one row per
 * name. With the server stopped, the three built-in levels stay, the list is empty and the clock
 * keeps running.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import gameserver.GameServer;

/** The app's requests to the game's server, answered by the stand-in of stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /** Two levels: a single line across the middle, then one down the middle. */
    private static final String LEVELS = "[{\"points\":[{\"x\":\"0.25\",\"y\":\"0.5\"},{\"x\":\"0.75\",\"y\":\"0.5\"}],"
            + "\"lines\":[{\"p1\":\"0\",\"p2\":\"1\"}],\"arrows\":[]},"
            + "{\"points\":[{\"x\":\"0.5\",\"y\":\"0.25\"},{\"x\":\"0.5\",\"y\":\"0.75\"}],"
            + "\"lines\":[{\"p1\":\"0\",\"p2\":\"1\"}],\"arrows\":[]}]";

    /**
     * Created for each test on a free port with the two LEVELS, and stopped in tearDown.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Play.reset();
        // Runs each AsyncTask's background work on the calling thread instead of an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new GameServer(0, LEVELS);
        // Replaces the closed port set by reset with the server's own ports.
        Play.proxyTo(server.getPort(), server.getTunnelPort());
    }

    @After
    public void tearDown() throws IOException {
        server.stop();
    }

    private void record(String name, int points) throws IOException {
        // Sends a checkUser request for a name and score straight to the server; reading the body
        // to its end waits for the answer.
        try (InputStream in = new URL("https://geniusline.example/GeniusLine/checkUser?name=" + name + "&points=" + points + "&token=t").openStream()) {
            in.readAllBytes();
        }
    }

    private static RecyclerView topPlayers() {
        MainActivity main = Play.menu();
        // The moregames button starts TopplayersActivity; the 100 ms let the downloaded list be
        // delivered and the rows be filled.
        main.findViewById(R.id.moregames).performClick();
        TopplayersActivity top = Robolectric.buildActivity(TopplayersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Play.idle(100);
        return top.findViewById(R.id.topplayerslist);
    }

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void downloadedLevelsReplaceTheDefaultOnes() {
        ThinkingActivity game = Play.play("0");
        // The static field holds the downloaded text unchanged, so the game builds its levels from
        // it.
        assertEquals(LEVELS, MainActivity.levelsFromServerOrDefult);
        assertEquals(2, game.levels.size());
        // The first level's two points, the first at x 0.25 as given in LEVELS.
        assertEquals(2, game.thinkingView.points.size());
        assertEquals(0.25f, game.thinkingView.points.get(0).getX(), 0f);
    }

    @Test
    public void scoreReportShowsTheTop10DialogOnceAndTheLastLevelFinishesTheGame() {
        ThinkingActivity game = Play.play("0");
        Play.idle(2500);
        // Traces the first level's single line from left to right.
        Play.trace(game.thinkingView, 0.25f, 0.5f, 0.75f, 0.5f);
        Play.idle(6000);
        game.dialogButton.performClick();
        Play.idle(100);
        // The score report puts the player in the top 10, so that dialog shows before the next
        // level.
        assertTrue(game.dialogWinner.isShowing());
        assertEquals("Congratulations you are in the TOP 10", game.dialogWinnerTitle.getText().toString());
        game.dialogWinnerButton.performClick();
        assertFalse(game.dialogFinishGame.isShowing());
        assertEquals("Level: 2", game.levelText.getText().toString());

        Play.idle(600);
        Play.draw(game.thinkingView);
        Play.trace(game.thinkingView, 0.5f, 0.25f, 0.5f, 0.75f);
        Play.idle(6000);
        game.dialogButton.performClick();
        Play.idle(100);
        // The second level is the last of the two: the top-10 dialog does not show again, and the
        // finish-game dialog opens.
        assertFalse(game.dialogWinner.isShowing());
        assertTrue(game.dialogFinishGame.isShowing());
        game.dialogFinishGameButton.performClick();
        assertTrue(StorageManager.getInstance(game).isFinishedGame());
        assertTrue(game.isFinishing());

        RecyclerView list = topPlayers();
        assertEquals("Ann", row(list, 0, R.id.playername));
        // The list's first row shows the same points as those stored on the device.
        assertEquals(StorageManager.getInstance(game).getPoints(), row(list, 0, R.id.playerpoints));
    }

    @Test
    public void topPlayersListsTheBestFirst() throws IOException {
        record("Bob", 120);
        record("Cid", 300);
        // The repeated name gives no extra row, and its row shows 210.
        record("Bob", 210);
        RecyclerView list = topPlayers();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("#1", row(list, 0, R.id.placenum));
        assertEquals("Cid", row(list, 0, R.id.playername));
        assertEquals("300", row(list, 0, R.id.playerpoints));
        assertEquals("#2", row(list, 1, R.id.placenum));
        assertEquals("Bob", row(list, 1, R.id.playername));
        assertEquals("210", row(list, 1, R.id.playerpoints));
    }

    @Test
    public void withNothingListeningDefaultsStayListIsEmptyAndTheClockGoesOn() throws Exception {
        server.stop();
        // Reset points requests back at a closed port, so every download fails.
        Play.reset();
        ThinkingActivity game = Play.play("0");
        // The failed download leaves the three built-in levels in place.
        assertEquals(3, game.levels.size());
        assertEquals(0, topPlayers().getAdapter().getItemCount());

        Play.idle(2500);
        Play.trace(game.thinkingView, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.75f, 0.75f, 0.75f);
        Play.idle(6000);
        game.dialogButton.performClick();
        Play.idle(100);
        // With the report failing, the progress dialog is closed and the timer stays in
        // TIMER_WORK.
        assertFalse(game.progressDialog.isShowing());
        assertEquals(ThinkingActivity.TIMER_WORK, ThinkingActivity.timerStatus);
        int seconds = ThinkingActivity.seconds;
        Play.idle(2000);
        // The clock keeps counting: if seconds was 14, it becomes 16 and reads "00:16". The "00"
        // assumes less than a minute, which holds after about 9 seconds of idling.
        assertEquals(seconds + 2, ThinkingActivity.seconds);
        assertEquals(String.format("00:%02d", seconds + 2), ((TextView) game.findViewById(R.id.clock)).getText().toString());
    }
}
