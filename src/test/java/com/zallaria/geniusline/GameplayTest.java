/*
 * Robolectric tests that play levels through Play's touch moves and check the game's texts,
 * dialogs and saved state. Finishing level 1 scores 140 with the no-refresh bonus, and Next saves
 * level 2. A refresh replaces the view and stops the old view's pulse, and the finish then scores
 * 130. The clock ticks and is saved on pause. The level 1 tutorial blacks the first point and then
 * the first line. An arrow blocks tracing its line in one direction, and a horizontal arrow is
 * drawn at its line's middle.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

    @Before
    public void setUp() throws Exception {
        Play.reset();
    }

    /** Level 1 after its tutorial: the whole triangle. */
    private static void finishLevel1(ThinkingActivity game) {
        // The 2500 ms outlast the tutorial hands. The trace covers the triangle's three lines and
        // ends back at its starting corner, and the 6000 ms give the finish dialog time to appear.
        Play.idle(2500);
        Play.trace(game.thinkingView, 0.75f, 0.75f, 0.5f, 0.5f, 0.25f, 0.75f, 0.75f, 0.75f);
        Play.idle(6000);
    }

    @Test
    public void tracedLevelFinishesCountsBonusesAndNextContinues() {
        ThinkingActivity game = Play.play("0");
        assertEquals("Level: 1", game.levelText.getText().toString());
        finishLevel1(game);
        assertTrue(game.dialog.isShowing());
        assertEquals("Great! You finished Level 1", game.dialogTitleTv.getText().toString());
        // In both finish tests the first line equals the new total (140 here, 130 after a
        // refresh), and the second line names the bonus that applied.
        assertEquals("+ 140 Points", game.dialogPoints1Tv.getText().toString());
        assertEquals("+ 10 Points - No refreshes", game.dialogPoints2Tv.getText().toString());
        assertEquals("Points: 140", game.pointsText.getText().toString());
        assertTrue(game.dialogButton.isEnabled());

        game.dialogButton.performClick();
        assertEquals("Level: 2", game.levelText.getText().toString());
        StorageManager storage = StorageManager.getInstance(game);
        assertEquals("2", storage.getLevel());
        assertEquals("140", storage.getPoints());

        // A fresh menu and game read level 2 and 140 points back from storage, which shows that
        // Next saved them.
        ThinkingActivity reopened = Play.start(Play.menu()).get();
        assertEquals("Level: 2", reopened.levelText.getText().toString());
        assertEquals("Points: 140", reopened.pointsText.getText().toString());
    }

    @Test
    public void refreshRedrawsTheLevelAndDropsTheNoRefreshBonus() throws InterruptedException {
        ThinkingActivity game = Play.play("0");
        Play.idle(2500);
        // Keeps the replaced view so its animation can be checked after the refresh.
        ThinkingView first = game.thinkingView;
        game.findViewById(R.id.refresh).performClick();
        assertEquals("Level: 1", game.levelText.getText().toString());
        assertTrue(first != game.thinkingView);
        // The radius is sampled in real time with sleeps; an unchanged value 300 ms apart shows
        // the removed view stopped pulsing.
        Thread.sleep(150);
        float radius = first.radius;
        Thread.sleep(300);
        assertEquals("the removed view's pulse stopped", radius, first.radius, 0f);
        Play.idle(600);
        Play.draw(game.thinkingView);
        finishLevel1(game);
        // After one refresh the no-refresh bonus is gone, the quick-finish bonus shows instead,
        // and the total drops from 140 to 130.
        assertEquals("+ 130 Points", game.dialogPoints1Tv.getText().toString());
        assertEquals("+ 30 Points - less than 10 seconds", game.dialogPoints2Tv.getText().toString());
        assertEquals("Points: 130", game.pointsText.getText().toString());
    }

    @Test
    public void clockTicksAndItsSecondsAreSavedOnPause() {
        // With a name already saved, Start opens the game directly instead of the first-time name
        // dialog.
        StorageManager.getInstance(RuntimeEnvironment.getApplication()).setName("Ann");
        ActivityController<ThinkingActivity> controller = Play.start(Play.menu());
        TextView clock = controller.get().findViewById(R.id.clock);
        // 65000 ms passes a minute, so the minutes part is nonzero; for example, 65 seconds is
        // shown as "01:05".
        Play.idle(65000);
        int seconds = ThinkingActivity.seconds;
        assertTrue(seconds >= 65);
        assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), clock.getText().toString());
        // Pausing writes the current seconds to storage as a string.
        controller.pause();
        assertEquals(String.valueOf(seconds), StorageManager.getInstance(controller.get()).getSeconds());
    }

    @Test
    public void level1TutorialShowsTheHandAndTracesTheFirstLine() {
        ThinkingActivity game = Play.play("0");
        ThinkingView view = game.thinkingView;
        assertNotNull(view.handImage);
        Play.idle(600);
        // Counting the 600 ms that play already idled, the first hand and the first blacked point
        // appear by 1200 ms, the second hand and the first blacked line by 1700 ms, and both hands
        // are gone by 2700 ms.
        assertTrue(ThinkingView.showFirstHand);
        assertEquals(1, view.points.get(0).getBlacked());
        Play.idle(500);
        assertTrue(ThinkingView.showSecondHand);
        assertEquals(1, view.lines.get(0).getBlacked());
        Play.idle(1000);
        assertFalse(ThinkingView.showFirstHand || ThinkingView.showSecondHand);
    }

    @Test
    public void upArrowOnAVerticalLineRefusesDownAndAllowsUp() {
        ThinkingActivity game = Play.play("2");
        ThinkingView view = game.thinkingView;
        Play.trace(view, 0.75f, 0.25f, 0.75f, 0.75f);
        assertEquals(0, view.lines.get(1).getBlacked());
        // This path reaches the same line from below and goes up it, which blacks it and finishes
        // the level.
        Play.trace(view, 0.25f, 0.25f, 0.25f, 0.75f, 0.75f, 0.75f, 0.75f, 0.25f);
        assertEquals(1, view.lines.get(1).getBlacked());
        assertTrue(game.dialog.isShowing());
    }

    @Test
    public void leftArrowOnAHorizontalLineRefusesRightAndAllowsLeft() {
        ThinkingActivity game = Play.play("3");
        ThinkingView view = game.thinkingView;
        // A left-to-right move along the bottom is refused; the later right-to-left move from 0.75
        // to 0.25 blacks the line.
        Play.trace(view, 0.25f, 0.75f, 0.75f, 0.75f);
        assertEquals(0, view.lines.get(0).getBlacked());
        Play.trace(view, 0.5f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f);
        assertEquals(1, view.lines.get(0).getBlacked());
        assertTrue(game.dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void horizontalArrowIsDrawnAtItsLinesMiddle() {
        // The game here only supplies the Context for the view built by hand below.
        ThinkingActivity game = Play.play("2");
        List<Point> points = Arrays.asList(new Point(0.5f, 0.5f), new Point(0.75f, 0.5f));
        // One horizontal line from (0.5, 0.5) to (0.75, 0.5) with a single arrow on line index 0;
        // laid out at 400 by 400, the line runs from x 200 to x 300 at y 200.
        ThinkingView view = new ThinkingView(game, points,
                Arrays.asList(new Line(points.get(0), points.get(1))), Arrays.asList(new Arrow(0, true)));
        view.layout(0, 0, 400, 400);
        Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        // The arrow's colour is at the middle, x = 250, and not at x = 100, the ends' x difference.
        int arrow = Color.parseColor("#d39400");
        int middle = 0;
        int difference = 0;
        // Scans a band around the line's height (y 160 to 239); any arrow-coloured pixel left of x
        // 175 would mean the arrow was drawn near x 100.
        for (int x = 30; x < 320; x++) {
            for (int y = 160; y < 240; y++) {
                if (frame.getPixel(x, y) == arrow) {
                    if (x < 175) difference++; else middle++;
                }
            }
        }
        assertTrue(middle > 0);
        assertEquals(0, difference);
    }
}
