/*
 * Test helpers that drive LauncherActivity under Robolectric. start builds the activity with the
 * home intent, and frames moves the main looper's clock 16 ms per frame, running whatever the app
 * posted for that span. waitFor repeats frames until a condition holds. touch turns world-unit
 * points into pixel MotionEvents for the graphics view, and screen and view read what MainView
 * drew last. Tests call start first, because the touch mapping reads Gdx.graphics and addShortcut
 * reads LauncherModel's static panel list.
 */
package com.mitara.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.Panel9;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the home screen as the system would and plays its frames and touches. */
final class Home {

    private Home() {
    }

    static ActivityController<LauncherActivity> start() {
        // setup() runs create, start and resume and makes the activity visible, as for a HOME
        // launch.
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Returns once the latest dialog has closed, then runs two frames so that later reads of
        // screen() see frames drawn after it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        frames(2);
        return c;
    }

    /**
     * Another app adds a web-link shortcut; frames run until the home screen shows it on the
     * second page, third cell (the first free cell of Device.phone's screen 2).
     */
    static void addShortcut(String url, String name) {
        Device.send(new Intent(Def.ACTION_INSTALL_SHORTCUT)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Returns once cell 2 of the second Panel9 holds a brick.
        waitFor(() -> !((Panel9) LauncherModel.sPanels9.get(1)).getBrick(2).isEmpty());
    }

    static MainView view(LauncherActivity a) {
        return (MainView) a.getApplicationListener();
    }

    /** The decals drawn in the last frame. */
    static List<Decal> screen(LauncherActivity a) {
        return view(a).getDecalBatch().getLastFrame();
    }

    /** Runs the main looper, and so the frames, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) {
        // The deadline uses wall time, while each pass moves the looper clock by only 16 ms. The
        // AssertionError from fail is an Error, so the catch below lets it pass unchanged.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                frames(1);
                Thread.sleep(2);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test as an assertion that wraps the
            // cause.
            throw new AssertionError(e);
        }
    }

    static void frames(int count) {
        // Example: frames(30) idles for 480 ms of looper time and runs every task due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
    }

    /** Touches down at (x1, y1) in world units, moves to (x2, y2) in `moves` frames and lifts. */
    static void touch(LauncherActivity a, float x1, float y1, float x2, float y2, int moves) {
        View v = a.getGraphicsView();
        // All events share this down time, so the view treats them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, x1, y1));
        for (int i = 1; i <= moves; i++) {
            frames(1);
            // Linear steps: from 200 to -200 in 5 moves gives 120, 40, -40, -120 and -200, one per
            // frame. With 0 moves the loop is skipped and the gesture is a plain tap.
            v.dispatchTouchEvent(event(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves,
                    y1 + (y2 - y1) * i / moves));
        }
        v.dispatchTouchEvent(event(t, MotionEvent.ACTION_UP, x2, y2));
        // Thirty frames (480 ms) let a fling or page snap finish before the test asserts.
        frames(30);
    }

    static void tap(LauncherActivity a, Brick b) {
        touch(a, b.getX(), b.getY(), b.getX(), b.getY(), 0);
    }

    private static MotionEvent event(long downTime, int action, float x, float y) {
        // World x runs from -360 to 360, and world y from 640 down to -640, flipped because pixel
        // y grows downward. Example at 720×1280: world point (200, 0) becomes pixel (560, 640).
        float sx = (x + 360) / 720 * Gdx.graphics.getWidth();
        float sy = (640 - y) / 1280 * Gdx.graphics.getHeight();
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, sx, sy, 0);
    }
}
