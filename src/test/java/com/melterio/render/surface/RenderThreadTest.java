/*
 * Checks that the surface callbacks of a RenderSurfaceView all return after its render thread has
 * died. The calls run on their own thread, so a call that blocks forever shows up as a thread that
 * is still alive after a bounded join.
 */
package com.melterio.render.surface;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RenderThreadTest {

    @Test
    public void surfaceCallsReturnAfterTheRenderThreadDies() throws Exception {
        // The view is built over an activity that has been through setup.
        final RenderSurfaceView view = new RenderSurfaceView(Robolectric.buildActivity(Activity.class).setup().get());
        view.useGles20();
        // The renderer's callbacks do nothing; the test looks only at whether the surface calls
        // return.
        view.setRenderer(new SurfaceRenderer() {
            public void onTouchEventArrival(MotionEvent e) {}
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {}
            public void onSurfaceChanged(GL10 gl, int width, int height) {}
            public void onDrawFrame(GL10 gl) {}
        });
        final SurfaceHolder holder = view.getHolder();
        // There is no EGL on the JVM: the render thread dies at its first frame, and each call
        // below waits on it.
        Thread surface = new Thread(new Runnable() {
            public void run() {
                view.surfaceCreated(holder);
                view.surfaceChanged(holder, 0, 480, 800);
                view.surfaceDestroyed(holder);
                // Asks the render thread to exit and waits; this too must return when the thread
                // is already dead.
                view.renderThread.requestExitAndWait();
            }
        });
        surface.start();
        // Waits at most ten seconds, so a call that blocks fails the test and does not hang it.
        surface.join(10000);
        assertFalse(surface.isAlive());
    }
}
