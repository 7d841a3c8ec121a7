/*
 * Draws the how-to-play demo into a bitmap at set times and reads the colour at the middle of each
 * of the square's four sides. At the start the top side is dark. By 2100 ms the top is lit while
 * left and right stay dark. Then the right, bottom and left sides light one per 1000 ms, and 5000
 * ms later the activity is finishing. Native graphics mode makes the pixels hold the drawn
 * colours.
 */
package com.zallaria.geniusline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HowtoplayTest {
    private static final int DARK = Color.parseColor("#000066");
    private static final int LIT = Color.parseColor("#33FFFF");

    /** The colours at the middles of the left, top, bottom and right sides of the square. */
    private static int[] sides(View view) {
        // Draws the view's current state, then samples the quarter points; for a 400 by 400 view
        // these are (100, 200), (200, 100), (200, 300) and (300, 200).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int w = view.getWidth();
        int h = view.getHeight();
        return new int[] {bitmap.getPixel(w / 4, h / 2), bitmap.getPixel(w / 2, h / 4),
                bitmap.getPixel(w / 2, 3 * h / 4), bitmap.getPixel(3 * w / 4, h / 2)};
    }

    @Test
    public void demoLightsTheSidesInTurnThenCloses() {
        HowtoplayActivity howto = Robolectric.buildActivity(HowtoplayActivity.class).setup().get();
        View demo = ((LinearLayout) howto.findViewById(R.id.drawview2)).getChildAt(0);
        assertEquals(DARK, sides(demo)[1]);
        Play.idle(2100);
        int[] at2 = sides(demo);
        assertEquals(LIT, at2[1]);
        assertEquals(DARK, at2[0]);
        assertEquals(DARK, at2[3]);
        Play.idle(1000);
        assertEquals(LIT, sides(demo)[3]);
        Play.idle(1000);
        assertEquals(LIT, sides(demo)[2]);
        assertEquals(DARK, sides(demo)[0]);
        Play.idle(1000);
        assertEquals(LIT, sides(demo)[0]);
        // The activity is still open after the last side lights; only the further 5000 ms end it.
        assertFalse(howto.isFinishing());
        Play.idle(5000);
        assertTrue(howto.isFinishing());
    }
}
