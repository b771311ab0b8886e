/*
 * Test helpers for the XLauncher overlay. open builds and sets up the activity, then calls its
 * XContext's surface callbacks directly at 720×1280 and draws one frame. framesUntil keeps drawing
 * while moving the main looper by the real time that passed, so wall-clock animations and posted
 * tasks stay in step. The other helpers read a cell's label, icon and shader uniforms from the
 * first page of the workspace.
 */
package com.mitara.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melterio.context.XContext;
import com.melterio.launcher.XCell;
import com.melterio.render.Material;
import com.melterio.view.Mesh2;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the lock-screen overlay as the app does and plays its surface on the main thread. */
final class Overlay {

    private Overlay() {
    }

    static XLauncher open(Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible.
        XLauncher x = Robolectric.buildActivity(XLauncher.class, intent).setup().get();
        XContext xc = x.getLocalXContext();
        // The GL arguments are null. The surface is created, sized and then drawn once, in that
        // order.
        xc.onSurfaceCreated(null, null);
        xc.onSurfaceChanged(null, 720, 1280);
        xc.onDrawFrame(null);
        return x;
    }

    /** As LauncherActivity starts it when the screen locks on the given page. */
    static XLauncher open(int screenIndex) {
        // NEW_TASK and KEY_SET_PAGE match the intent that the keyguard broadcast makes the
        // launcher start.
        return open(new Intent(Device.app(), XLauncher.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(LauncherActivity.KEY_SET_PAGE, screenIndex));
    }

    /**
     * Draws a frame about every 16 ms until the condition holds (10 s at most). XLauncher times its
     * animations by the wall clock; the main looper's clock is moved along by the same time.
     */
    static void framesUntil(XLauncher x, Callable<Boolean> condition) {
        // The looper moves by each measured gap rather than a fixed 16 ms.
        long last = System.currentTimeMillis();
        long end = last + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(16);
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
                last = now;
                x.getLocalXContext().onDrawFrame(null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static XCell cell(XLauncher x, int index) {
        // Cells are the children of page 0.
        return (XCell) x.getWorkspace().getPagedView().getPageAt(0).getChildAt(index);
    }

    /** The text its title label shows from the text atlas, or null when it shows none. */
    static String title(XCell cell) {
        // Child 1 is the label and child 0 the icon. A label's node name is "text - " followed by
        // its text.
        Mesh2 label = cell.getChildAt(1);
        return label.materials().getMaterials().isEmpty() ? null
                : label.name().substring("text - ".length());
    }

    /** Whether its icon view shows a texture. */
    static boolean hasIcon(XCell cell) {
        return !cell.getChildAt(0).materials().getMaterials().isEmpty();
    }

    /** The value a node's first material holds for a float uniform. */
    static float uniform(Mesh2 node, String name) {
        Material m = (Material) node.getMaterial().getMaterials().get(0);
        // The uniform values are read from a private field by reflection, and the uniform's id
        // indexes that array.
        Object[] values = ReflectionHelpers.getField(m, "uniformValues");
        return (Float) values[m.getUniformID(name)];
    }

    static float coverAlpha(XLauncher x) {
        return uniform(x.getWorkspace().scene().getPostView(), "CoverAlpha");
    }
}
