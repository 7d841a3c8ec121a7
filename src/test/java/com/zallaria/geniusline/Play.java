package com.zallaria.geniusline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

/** Drives the game as a player would: menu, Start, touch moves over a drawn level. */
final class Play {

    /**
     * Clears what the app keeps in static fields, which outlive a test's application, and points its
     * HTTP and HTTPS requests at a port of this machine where nothing listens.
     */
    static void reset() throws ReflectiveOperationException, IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            proxyTo(closed.getLocalPort(), closed.getLocalPort());
        }
        for (Class<?> c : new Class<?>[] {StorageManager.class, DBHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        ThinkingActivity.seconds = 0;
        ThinkingActivity.refreshes = 0;
        ThinkingActivity.timerStatus = ThinkingActivity.TIMER_WORK;
        ThinkingActivity.isInTop10Showed = false;
        ThinkingView.showFirstHand = false;
        ThinkingView.showSecondHand = false;
    }

    /** The JVM's standard proxy settings send the app's HTTP and HTTPS requests to 127.0.0.1 at these ports. */
    static void proxyTo(int httpPort, int httpsPort) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(httpPort));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(httpsPort));
    }

    static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses Start on the menu and opens the activity it starts. */
    static ActivityController<ThinkingActivity> start(MainActivity main) {
        main.findViewById(R.id.start).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ThinkingActivity.class, started).setup();
    }

    /** Saves the player's name and level, then opens the game from the menu with its level drawn. */
    static ThinkingActivity play(String level) {
        StorageManager.getInstance(RuntimeEnvironment.getApplication()).setName("Ann");
        StorageManager.getInstance(RuntimeEnvironment.getApplication()).setLevel(level);
        ThinkingActivity game = start(menu()).get();
        idle(600);
        draw(game.thinkingView);
        return game;
    }

    /** Traces through the points at the given fractions of the view's size, in turn. */
    static void trace(ThinkingView view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            move(view, xy[i], xy[i + 1]);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A touch move to (fx, fy), as fractions of the view's size, then a frame. */
    static void move(ThinkingView view, float fx, float fy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                fx * view.getWidth(), fy * view.getHeight(), 0));
        draw(view);
    }
}
