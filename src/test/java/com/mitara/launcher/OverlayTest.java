/*
 * Robolectric tests of the lock-screen overlay as XLauncher shows it. setUp seeds four apps and
 * starts the app. Each test then opens the overlay on a screen index with Overlay.open and checks
 * the page cells, the dock, the cover alpha or the unlock animation. Animated results are awaited
 * with framesUntil, and delayed ones by idling the main looper. Broadcasts go in through
 * Device.send. The tests that call Device.inFront before a dismiss expect the animated unlock, and
 * the one that does not expects the activity to finish at once.
 */
package com.mitara.launcher;

import static com.mitara.launcher.Device.install;
import static com.mitara.launcher.Device.send;
import static com.mitara.launcher.Overlay.cell;
import static com.mitara.launcher.Overlay.coverAlpha;
import static com.mitara.launcher.Overlay.framesUntil;
import static com.mitara.launcher.Overlay.hasIcon;
import static com.mitara.launcher.Overlay.title;
import static com.mitara.launcher.Overlay.uniform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;

import com.melterio.launcher.CoverView;
import com.melterio.launcher.SettingsValue;
import com.melterio.launcher.XCell;
import com.melterio.launcher.XPagedView;
import com.melterio.launcher.XShortcutInfo;
import com.melterio.launcher.externalgate.LockScreenDeployer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The lock-screen overlay jobs, through XLauncher as the app starts it. The input classes time
 * their events by the clock, which Robolectric moves only with the main looper when they are
 * instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melterio.input")
public class OverlayTest {

    @Before
    public void setUp() {
        // Seeded as screen 0 (Camera, Settings), the dock (Phone) and screen 2 (Notes).
        install("com.android.camera", "com.android.camera.CameraLauncher", "Camera");
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        install("com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone");
        install("org.example.notes", "org.example.notes.Main", "Notes");
        // The installs come first because every title the tests assert (Camera, Settings, Phone,
        // Notes) is one of the labels given here.
        Device.start();
    }

    @Test
    public void overlayShowsThePageIconsTitlesAndDock() {
        // Screen 0 holds two apps, so only cells 0 and 1 get a title and an icon, and the other
        // seven of the nine cells stay empty, as the cell 2 checks show.
        XLauncher x = Overlay.open(0);
        XPagedView pages = x.getWorkspace().getPagedView();
        assertEquals(1, pages.mPageFrame.numChildren());
        // The page has nine cells even though only two apps sit on this screen.
        assertEquals(9, pages.getPageAt(0).numChildren());
        assertEquals("Camera", title(cell(x, 0)));
        assertTrue(hasIcon(cell(x, 0)));
        assertNotNull(x.getLocalXContext().getTextureManager().getGlTexture("t_icon0"));
        assertEquals("Settings", title(cell(x, 1)));
        assertNull(title(cell(x, 2)));
        assertFalse(hasIcon(cell(x, 2)));
        // 3x3 grid, filled from the top row: the fifth cell is the middle one.
        assertEquals(242f, cell(x, 4).getPosition().x, 0.01f);
        assertEquals(329.33f, cell(x, 4).getPosition().y, 0.01f);
        assertEquals("Phone", title((XCell) x.getWorkspace().getDock().getChildAt(0)));
        // The cover is the scene's post view, and its alpha starts at 0.8 before any unlock has
        // begun.
        assertTrue(x.getWorkspace().scene().getPostView() instanceof CoverView);
        assertEquals(0.8f, coverAlpha(x), 0.0001f);
    }

    @Test
    public void titleHiddenByTheSettingShowsAgainWhenItIsTurnedOff() {
        // The setting is stored as the string true or false. It is set before open, so the first
        // build already hides the label.
        Settings.System.putString(Device.app().getContentResolver(), SettingsValue.LAUNCHER_HIDE_LABLE, "true");
        XLauncher x = Overlay.open(0);
        // Child 1 of a cell is the view this test treats as the label.
        assertFalse(cell(x, 0).getChildAt(1).isVisible());
        Settings.System.putString(Device.app().getContentResolver(), SettingsValue.LAUNCHER_HIDE_LABLE, "false");
        // Writing the setting alone does not change a built cell: the cached flag is refreshed
        // first, then the cell is laid out again, and only after both steps is the label expected
        // to be visible.
        SettingsValue.updateForceHideText(x);
        cell(x, 0).updateLayout();
        assertTrue(cell(x, 0).getChildAt(1).isVisible());
    }

    @Test
    public void dismissWhileHomePlaysTheUnlockAnimationAndCloses() {
        XLauncher x = Overlay.open(0);
        // With the overlay in front, the dismiss broadcast animates instead of closing at once
        // (compare dismissWhenNotHomeClosesAtOnce).
        Device.inFront(x);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS));
        // The cover fades from 0.8. Once it is below 0.4 the activity must still be open, which
        // shows that closing waits for the fade.
        framesUntil(x, () -> coverAlpha(x) < 0.4f);
        assertFalse(x.isFinishing());
        framesUntil(x, x::isFinishing);
        // By the time the activity finishes, the fade has reached 0.
        assertEquals(0f, coverAlpha(x), 0.0001f);
        // unlock_anim.xml: every cell ends at depth -200 with CoverAlpha 0.6.
        framesUntil(x, () -> cell(x, 8).getPosition().z == -200f);
        for (int i = 0; i < 9; i++) {
            assertEquals(-200f, cell(x, i).getPosition().z, 0.0001f);
            assertEquals(0.6f, uniform(cell(x, i), "CoverAlpha"), 0.0001f);
        }
    }

    @Test
    public void dismissWhenNotHomeClosesAtOnce() {
        XLauncher x = Overlay.open(0);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS));
        // Without inFront the broadcast finishes the activity before send returns.
        assertTrue(x.isFinishing());
        x.getLocalXContext().onDrawFrame(null);
        // A frame drawn after the close leaves the cover at 0.8, so no fade was started.
        assertEquals(0.8f, coverAlpha(x), 0.0001f);
    }

    @Test
    public void screenIndexBroadcastStartsTheOverlayOnThatPage() {
        // The broadcast alone starts XLauncher. Its intent is then used to open the overlay, so
        // the page shown is screen 2, which holds only Notes.
        send(new Intent(LockScreenDeployer.SMARTISAN_ACTION_SCREEN_INDEX)
                .putExtra(LockScreenDeployer.EXTRA_KEY_SCREEN_INDEX, 2));
        Intent started = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(XLauncher.class.getName(), started.getComponent().getClassName());
        XLauncher x = Overlay.open(started);
        assertEquals("Notes", title(cell(x, 0)));
        assertNull(title(cell(x, 1)));
    }

    @Test
    public void userPresentDancesAndDismisses() {
        XLauncher x = Overlay.open(0);
        // The user-present broadcast runs the cell animation and the cover fade without inFront.
        send(new Intent(Intent.ACTION_USER_PRESENT));
        framesUntil(x, () -> cell(x, 0).getPosition().z == -200f);
        assertEquals(0f, coverAlpha(x), 0.0001f);
        // Finishing is only expected after the main looper has idled for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(x.isFinishing());
    }

    @Test
    public void dragMovesThePageFrameFlingSettlesAndTapsResetAndReplay() {
        XLauncher x = Overlay.open(0);
        XPagedView pages = x.getWorkspace().getPagedView();
        touch(x, MotionEvent.ACTION_DOWN, 600);
        x.getLocalXContext().onDrawFrame(null);
        // The moves go to 540, 480, 420 and 360 after the down at 600, so the finger travels 600 -
        // 360 = 240 px left and the frame ends at x = -240.
        for (int px = 540; px >= 360; px -= 60) {
            touch(x, MotionEvent.ACTION_MOVE, px);
        }
        x.getLocalXContext().onDrawFrame(null);
        assertEquals(-240f, pages.mPageFrame.getPosition().x, 0.01f);
        // The overlay holds the one page read for its screen index, so the fling settles back on it.
        touch(x, MotionEvent.ACTION_UP, 360);
        x.getLocalXContext().onDrawFrame(null);
        // Frames are drawn until the frame's x is exactly 0 again.
        framesUntil(x, () -> pages.mPageFrame.getPosition().x == 0f);
        // The first tap resets the animation, the second plays it.
        for (int i = 0; i < 2; i++) {
            touch(x, MotionEvent.ACTION_DOWN, 360);
            x.getLocalXContext().onDrawFrame(null);
            touch(x, MotionEvent.ACTION_UP, 360);
            x.getLocalXContext().onDrawFrame(null);
        }
        // After the second tap, cell 0 runs down to depth -200.
        framesUntil(x, () -> cell(x, 0).getPosition().z == -200f);
    }

    /** A touch at screen row 400, inside the page above the dock. */
    private static void touch(XLauncher x, int action, float px) {
        // The down time and the event time are both the current uptime, the clock the instrumented
        // input classes read.
        long t = SystemClock.uptimeMillis();
        x.getLocalXContext().getView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, px, 400, 0));
    }

    @Test
    public void backClosesTheOverlay() {
        XLauncher x = Overlay.open(0);
        // Back finishes the activity before any frame is drawn.
        x.onBackPressed();
        assertTrue(x.isFinishing());
    }

    @Test
    public void pageWithoutEntriesShowsNoCellsButTheDockAndStillUnlocks() {
        XLauncher x = Overlay.open(5);
        // Screen 5 has no seeded entries, so the frame holds no page at all (screen 0 gives 1),
        // yet the dock is still built.
        assertEquals(0, x.getWorkspace().getPagedView().mPageFrame.numChildren());
        assertEquals("Phone", title((XCell) x.getWorkspace().getDock().getChildAt(0)));
        Device.inFront(x);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS));
        // With no cells, the dismiss still fades the cover to 0 and finishes.
        framesUntil(x, x::isFinishing);
        assertEquals(0f, coverAlpha(x), 0.0001f);
    }

    @Test
    public void pageOfTwoCellsPlaysTheUnlockAnimation() {
        XLauncher x = Overlay.open(5);
        // Two blank shortcuts are added to the empty screen 5, so the unlock animation has to run
        // with two cells instead of nine.
        x.getWorkspace().addItem(new XShortcutInfo(-1, null));
        x.getWorkspace().addItem(new XShortcutInfo(-1, null));
        Device.inFront(x);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS));
        framesUntil(x, () -> cell(x, 1).getPosition().z == -200f);
    }
}
