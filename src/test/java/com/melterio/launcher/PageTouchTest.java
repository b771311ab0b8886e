/*
 * Drives touches through the context of an EngineHost that shows a workspace of two empty pages,
 * and checks how the paged view drags, flings, settles and hit-tests. setUp builds the scene in
 * host.content and resizes the workspace in host.resize before the surface starts; tearDown
 * destroys the activity. Touches go in through onTouchEventArrival, and host.frames lets the
 * queued input and animations run. Event times come from SystemClock, so a test holds the finger
 * still by advancing the shadow clock.
 */
package com.melterio.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melterio.EngineHost;
import com.melterio.input.gesture.handler.tap.TapEvent;
import com.melterio.input.gesture.handler.tap.TapHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The overlay's workspace with two pages of empty cells on a 720x1280 surface. The input classes
 * time their events by the clock, which Robolectric keeps still when they are instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.melterio.input")
public class PageTouchTest {
    /**
     * Kept so tearDown can destroy the activity that setUp built.
     */
    private ActivityController<EngineHost> controller;
    private EngineHost host;
    /**
     * Assigned inside host.content, so it stays null until startSurface has run the content.
     */
    private XWorkspace workspace;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(EngineHost.class).setup();
        host = controller.get();
        host.content = () -> {
            // A 4x4 bitmap is registered as the "t_main" texture before the workspace is built.
            host.xc.getTextureManager().addTextureId(
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "t_main", false);
            workspace = new XWorkspace(host.xc, 0, 0, host.scene.getWidth(), host.scene.getHeight());
            host.scene.addChild(workspace);
            new TouchLayer(workspace);
            // Eighteen empty shortcut items fill the two pages the class comment describes.
            for (int i = 0; i < 18; i++) workspace.addItem(new XShortcutInfo(-1, null));
        };
        // The resize hook runs the workspace's resize at the surface size.
        host.resize = () -> workspace.resize(720, 1280);
        host.startSurface(720, 1280);
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void dragOnThePageUnderAPointMovesThePageFrameAndFlingSettlesOnTheNextPage() {
        XPagedView pagedView = workspace.getPagedView();
        // At the centre of the 720x1280 surface the first page is what the scene finds.
        assertSame(pagedView.getPageAt(0), host.scene.getComponentAt(360, 600));
        long t = dragLeft(pagedView);
        // The finger lifts at once after the quick drag, so the release counts as a fling.
        touch(t, MotionEvent.ACTION_UP, 360, 100);
        // Seventy frames give the settle animation time to finish.
        host.frames(70);
        assertEquals(1, pagedView.currentPage);
        // Page 1 sits one page width plus the gap to the left: -(gap + 720).
        assertEquals(-(pagedView.pageGap + 720), pagedView.mPageFrame.getPosition().x, 0.01f);
    }

    @Test
    public void slowReleaseSettlesBackOnThePage() {
        XPagedView pagedView = workspace.getPagedView();
        long t = dragLeft(pagedView);
        // The finger rests before it lifts, so the release is slow.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        touch(t, MotionEvent.ACTION_UP, 360, 100);
        host.frames(70);
        assertEquals(0, pagedView.currentPage);
        // The drag of -240 is undone and the frame returns to 0.
        assertEquals(0, pagedView.mPageFrame.getPosition().x, 0.01f);
    }

    @Test
    public void hitTestViewLooksOnlyInsideTheGivenPage() {
        // The second page lies right of the screen, so a point on the first page misses it.
        XGridPage page = workspace.getPagedView().getPageAt(1);
        // The point 360,600 is inside the first page, so hit-testing on the second page finds
        // nothing there.
        assertTrue(page.touchDelegate().hitTestView(page, 360, 600).isEmpty());
    }

    @Test
    public void moveAndReleaseAfterTheTapsFinalUpdateSendNoMoreTaps() {
        List<TapEvent> taps = new ArrayList<TapEvent>();
        workspace.getPagedView().getPageAt(0).touchDelegate().addListener(TapHandler.class,
                e -> taps.add((TapEvent) e));
        // One down time serves every event of this touch, as with a single finger.
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 360, 600);
        host.frames(1);
        // The final update that a handler gets when a deeper one takes its cursor.
        ((TapHandler) taps.get(0).getTarget()).onGestureUpdate(taps.get(0).getCursor());
        touch(t, MotionEvent.ACTION_MOVE, 300, 600);
        host.frames(1);
        touch(t, MotionEvent.ACTION_UP, 300, 600);
        host.frames(1);
        // Only two taps are recorded, so the move and release after the final update add none.
        assertEquals(2, taps.size());
        assertEquals(3, taps.get(1).getType());
    }

    /** Drags the first page 240 to the left in one frame; returns the touch's down time. */
    private long dragLeft(XPagedView pagedView) {
        // All events of the drag share this down time.
        long t = SystemClock.uptimeMillis();
        // Near the top edge, where a pick ray with y flipped twice would miss the page.
        touch(t, MotionEvent.ACTION_DOWN, 600, 100);
        host.frames(1);
        // The fling speed comes from the moves of the last 120 ms, so they go in one frame.
        for (int x = 540; x >= 360; x -= 60) touch(t, MotionEvent.ACTION_MOVE, x, 100);
        host.frames(1);
        assertEquals(-240, pagedView.mPageFrame.getPosition().x, 0.01f);
        return t;
    }

    private void touch(long downTime, int action, float x, float y) {
        // The event time is read at each call, so time advanced on the shadow clock shows between
        // events; meta state 0 means no modifier keys.
        host.xc.onTouchEventArrival(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}
