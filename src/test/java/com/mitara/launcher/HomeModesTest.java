/*
 * Tests of LauncherActivity's page modes, each on the device that Device.phone prepares before the
 * test. The Menu key shrinks the Panel9 pages to half width, and there the eye and lock decals
 * hide or lock a page. Page states are read back through Utils.getPageState, and again after the
 * activity is destroyed and a new one started. Other tests cover long-press uninstall through an
 * activity result, the refusal for system apps, long-press Back and a locale change.
 */
package com.mitara.launcher;

import static com.mitara.launcher.Device.install;
import static com.mitara.launcher.Device.rows;
import static com.mitara.launcher.Home.screen;
import static com.mitara.launcher.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.Panel36;
import com.mitara.launcher.data.Panel9;
import com.mitara.launcher.data.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

/** The home screen's modes: page overview, hidden and locked pages, uninstall, Back, language. */
@RunWith(RobolectricTestRunner.class)
public class HomeModesTest {

    @Before
    public void setUp() {
        Device.phone();
    }

    @Test
    public void menuShowsTheOverviewAndBackOrATapReturns() {
        LauncherActivity a = Home.start().get();
        overview(a);
        // In the overview, page 1 draws its title and eye, and page 2 its lock and back decals.
        assertTrue(screen(a).containsAll(Arrays.asList(panel(0).getTitle(),
                panel(0).getEye(), panel(1).getLock(), panel(1).getBack())));
        a.onBackPressed();
        // Back leaves the overview instead of finishing the launcher, and full width marks the
        // return.
        waitFor(() -> panel(0).getWidth() == Def.SCREEN_WIDTH);
        assertFalse(screen(a).contains(panel(0).getEye()));
        assertFalse(a.isFinishing());

        overview(a);
        // A tap 100 units inside the second page's corner picks that page. With 0 moves it is a
        // plain tap.
        Home.touch(a, panel(1).getX() + 100, panel(1).getY() + 100,
                panel(1).getX() + 100, panel(1).getY() + 100, 0);
        waitFor(() -> panel(1).getWidth() == Def.SCREEN_WIDTH);
        // The chosen page becomes current, and its screen index is 2, not its list index 1.
        assertEquals(2, Home.view(a).getCurPageIndex());
        assertEquals(Def.SCREEN_LEFT, panel(1).getX(), 0.01f);
    }

    @Test
    public void theOverviewScalesAShortLastGroupFast() {
        Home.start();
        // Scaling a newly made Panel36 to half is expected to bring the second Panel9 in
        // LauncherModel to SCREEN_WIDTH / 2.
        new Panel36().setScaleFast(0.5f, 0.5f);
        assertEquals(Def.SCREEN_WIDTH / 2, panel(1).getWidth(), 0.01f);
    }

    @Test
    public void hiddenAndLockedPagesAreStoredAndShownAfterARestart() {
        // On a secure device, locking a page first asks for the password through an activity
        // result.
        shadowOf((KeyguardManager) Device.app().getSystemService(Context.KEYGUARD_SERVICE))
                .setIsDeviceSecure(true);
        ActivityController<LauncherActivity> c = Home.start();
        LauncherActivity a = c.get();
        overview(a);
        tap(a, panel(0).getEye());
        tap(a, panel(1).getLock());
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LauncherActivity.REQUEST_CODE_CONFIRM_LOCK_PASSWORD, ask.requestCode);
        // Page 2 turns locked only after RESULT_OK.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        waitFor(() -> panel(1).getVisibleState() == 2);
        // One digit per page: 0 after the eye tap, 1 for a shown page and 2 for a locked one.
        assertEquals("02", Utils.getPageState(a));

        // The new activity must read the stored states back, and it draws the hidden page with its
        // cover.
        c.pause().stop().destroy();
        a = Home.start().get();
        assertEquals(0, panel(0).getVisibleState());
        assertEquals(2, panel(1).getVisibleState());
        assertTrue(screen(a).contains(panel(0).getCover()));
    }

    @Test
    public void aLockedPageKeepsItsStateWhenAnEarlierPageEmpties() {
        ActivityController<LauncherActivity> c = Home.start();
        overview(c.get());
        // The device is not set secure here, so the lock takes effect with no password step.
        tap(c.get(), panel(1).getLock());
        waitFor(() -> panel(1).getVisibleState() == 2);
        // Removing Camera empties page 1. After the restart the Maps page comes first and is still
        // locked.
        shadowOf(c.get().getPackageManager()).removePackage("com.android.camera");
        Device.send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.android.camera")));
        waitFor(() -> panel(0).isEmpty());

        c.pause().stop().destroy();
        Home.start();
        assertEquals("Maps", panel(0).getBrick(0).getAppEntry().getTitle());
        assertEquals(2, panel(0).getVisibleState());
    }

    @Test
    public void theLastVisiblePageCannotBeHidden() {
        LauncherActivity a = Home.start().get();
        overview(a);
        // Hiding page 1 leaves page 2 as the only visible page, so its eye tap is refused with a
        // toast and the state stays "01".
        tap(a, panel(0).getEye());
        tap(a, panel(1).getEye());
        assertEquals(1, panel(1).getVisibleState());
        assertEquals(a.getString(R.string.atleast_one_visible), ShadowToast.getTextOfLatestToast());
        assertEquals("01", Utils.getPageState(a));
    }

    @Test
    public void longPressAsksToUninstallAndOnlyAConfirmRemovesTheIcon() {
        LauncherActivity a = Home.start().get();
        Brick camera = panel(0).getBrick(0);
        // Holding still for 40 frames, about 640 ms, counts as a long press, which asks to
        // uninstall the app's package.
        Home.touch(a, camera.getX(), camera.getY(), camera.getX(), camera.getY(), 40);
        IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LauncherActivity.REQUEST_CODE_CONFIRM_INSTALL, ask.requestCode);
        assertEquals(Uri.parse("package:com.android.camera"), ask.intent.getData());
        // A cancel leaves the brick filled after five frames.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        Home.frames(5);
        assertFalse(camera.isEmpty());

        Home.touch(a, camera.getX(), camera.getY(), camera.getX(), camera.getY(), 40);
        ask = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // Only the confirm empties the brick and deletes the stored rows for the package.
        waitFor(() -> camera.isEmpty());
        assertTrue(rows("package_name=?", "com.android.camera").isEmpty());
    }

    @Test
    public void aSystemAppIsNotOfferedForUninstall() {
        LauncherActivity a = Home.start().get();
        // The flag is set on the package after start, so the check happens at long-press time. The
        // dock's first brick is expected to hold this package.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo("com.android.contacts")
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        Brick phone = LauncherModel.sDockBrick.get(0);
        Home.touch(a, phone.getX(), phone.getY(), phone.getX(), phone.getY(), 40);
        // No uninstall request starts, and a toast is shown instead.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(a.getString(R.string.uninstall_system_app_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressBackStartsTheLauncherAgain() {
        LauncherActivity a = Home.start().get();
        // A handled long-press Back finishes this activity and starts LauncherActivity again from
        // the application context.
        assertTrue(a.onKeyLongPress(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
        Intent again = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void aLanguageChangeReloadsTheTitlesAndClosesTheDialog() {
        ActivityController<LauncherActivity> c = Home.start();
        // The package label is replaced with a French one before the locale changes.
        install("com.android.camera", "com.android.camera.CameraLauncher", "Caméra");
        Configuration config = new Configuration(c.get().getResources().getConfiguration());
        config.setLocale(Locale.FRENCH);
        c.configurationChange(config);
        // A dialog shows while the titles reload, and afterwards the first brick carries the new
        // label.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Caméra", panel(0).getBrick(0).getAppEntry().getTitle().toString());
    }

    /** Menu, then frames until the pages stand at half size. */
    private static void overview(LauncherActivity a) {
        // A key-up alone is enough to open the overview.
        a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        waitFor(() -> panel(0).getWidth() == Def.SCREEN_WIDTH / 2);
    }

    private static void tap(LauncherActivity a, Decal d) {
        // Decal positions are already in world units, so they go straight to touch.
        Home.touch(a, d.getX(), d.getY(), d.getX(), d.getY(), 0);
    }

    private static Panel9 panel(int i) {
        // Pages are indexed from 0 in the list, so page 1 on screen is index 0.
        return (Panel9) LauncherModel.sPanels9.get(i);
    }
}
