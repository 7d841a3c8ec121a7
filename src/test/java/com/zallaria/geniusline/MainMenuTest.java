/*
 * Tests of the menu screen. With nothing saved, the counters read level 0 and points 0 after 2500
 * ms, and the start button says Start Game. With level 3 and 250 points saved, the counters reach
 * those values and the button says Continue Game. Once the game is stored as finished, Start only
 * shows a toast and opens nothing.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() throws Exception {
        Play.reset();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void freshMenuCountsUpToZeroAndOffersStart() {
        MainActivity main = Play.menu();
        // The 2500 ms let the count-up animation reach its final values before the texts are read.
        Play.idle(2500);
        assertEquals("Level: 0", text(main, R.id.levelmain));
        assertEquals("Points: 0", text(main, R.id.pointsmain));
        assertEquals("Start Game", text(main, R.id.start));
    }

    @Test
    public void savedProgressCountsUpAndOffersContinue() {
        StorageManager storage = StorageManager.getInstance(RuntimeEnvironment.getApplication());
        storage.setLevel("3");
        storage.setPoints("250");
        MainActivity main = Play.menu();
        Play.idle(2500);
        assertEquals("Level: 3", text(main, R.id.levelmain));
        assertEquals("Points: 250", text(main, R.id.pointsmain));
        assertEquals("Continue Game", text(main, R.id.start));
    }

    @Test
    public void finishedGameOnlyToastsOnStart() {
        StorageManager storage = StorageManager.getInstance(RuntimeEnvironment.getApplication());
        // With a saved name, the name dialog cannot be what stops the start, so the finished flag
        // alone decides the outcome.
        storage.setName("Ann");
        storage.setFinishedGame(true);
        MainActivity main = Play.menu();
        main.findViewById(R.id.start).performClick();
        assertEquals("You finished the game", ShadowToast.getTextOfLatestToast());
        // A null here means Start sent no intent to open an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
