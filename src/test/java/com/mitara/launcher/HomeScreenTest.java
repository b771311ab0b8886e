/*
 * End-to-end tests of the home screen. Each test starts LauncherActivity with the home intent on
 * Device.phone's apps, then sends broadcasts, settings changes or touches. It runs frames until
 * the model and the last frame's decals match what is expected. Stored state is checked through
 * LauncherProvider queries and Device.rows, and started activities through Robolectric's shadow.
 * Page 1 holds Camera in cell 0, page 2 (screen index 2) holds Maps in cell 0 with cell 2 free,
 * and the dock starts with Phone.
 */
package com.mitara.launcher;

import static com.mitara.launcher.Device.install;
import static com.mitara.launcher.Device.rows;
import static com.mitara.launcher.Device.send;
import static com.mitara.launcher.Home.screen;
import static com.mitara.launcher.Home.view;
import static com.mitara.launcher.Home.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.google.analytics.tracking.android.EasyTracker;
import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.LauncherProvider;
import com.mitara.launcher.data.Panel9;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The home screen jobs, through LauncherActivity as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        Device.phone();
    }

    @Test
    public void startShowsPagesDockAndDots() {
        LauncherActivity a = Home.start().get();
        // Start must end with no dialog up, two Panel9 pages, and the Camera and Phone decals
        // drawn.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, LauncherModel.sPanels9.size());
        Brick camera = panel(0).getBrick(0);
        Brick phone = LauncherModel.sDockBrick.get(0);
        assertEquals("Camera", camera.getAppEntry().getTitle());
        assertEquals("Phone", phone.getAppEntry().getTitle());
        assertTrue(screen(a).contains(camera.getIcon()));
        assertTrue(screen(a).contains(camera.getTitle()));
        assertTrue(screen(a).contains(phone.getIcon()));
        assertEquals(2, view(a).getPageIndicator().getTotalPage());
        assertEquals(0, view(a).getPageIndicator().getActivePage());
    }

    @Test
    public void swipeTurnsThePageAndTheDotsFollowAndFade() {
        LauncherActivity a = Home.start().get();
        // A 400-unit leftward drag over five frames turns to the second page.
        Home.touch(a, 200, 0, -200, 0, 5);
        assertEquals(1, view(a).getPageIndicator().getActivePage());
        // The second page holds the apps seeded on screen 2.
        assertEquals(2, view(a).getCurPageIndex());
        Brick maps = panel(1).getBrick(0);
        assertEquals("Maps", maps.getAppEntry().getTitle());
        // Cell 0 of a page sits 120 units right of SCREEN_LEFT.
        assertEquals(Def.SCREEN_LEFT + 120, maps.getX(), 0.01f);
        assertTrue(screen(a).contains(maps.getIcon()));
        // The alpha of the dots falls to 0 some time after the page turn.
        waitFor(() -> dot(a).getColor()[3] == 0);
    }

    @Test
    public void showingTheDotsCancelsTheirPendingFade() throws Exception {
        LauncherActivity a = Home.start().get();
        // Waits until a fade is under way before testing that show stops it.
        waitFor(() -> dot(a).getColor()[3] < 1);
        view(a).getPageIndicator().startFadeout();
        view(a).getPageIndicator().show();
        // The sleep and the frames give a pending fade both wall time and looper time to act, so
        // full alpha shows it was cancelled.
        Thread.sleep(50);
        Home.frames(5);
        assertEquals(1, dot(a).getColor()[3], 0);
    }

    @Test
    public void tapStartsTheAppAndStoresItsLaunchTime() {
        LauncherActivity a = Home.start().get();
        Brick camera = panel(0).getBrick(0);
        long before = System.currentTimeMillis();
        Home.tap(a, camera);
        // A tap starts the brick's component at once.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(new ComponentName("com.android.camera", "com.android.camera.CameraLauncher"),
                started.getComponent());
        // The launch time is stored on the app's row, matched by the entry's id, as milliseconds
        // no earlier than the tap.
        Cursor c = a.getContentResolver().query(LauncherProvider.CONTENT_URI,
                new String[] {"last_activate_time"}, "_id=?",
                new String[] {"" + camera.getAppEntry().getId()}, null);
        c.moveToNext();
        assertTrue(Long.parseLong(c.getString(0)) >= before);
        c.close();
    }

    @Test
    public void addedAppShowsAndRemovedAppGoes() {
        LauncherActivity a = Home.start().get();
        // Device.install registers the package first, and the broadcast then makes the launcher
        // place it in the first free cell.
        install("org.example.mail", "org.example.mail.Inbox", "Mail");
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.mail")));
        Brick mail = panel(1).getBrick(2);
        waitFor(() -> !mail.isEmpty());
        assertEquals("Mail", mail.getAppEntry().getTitle());
        // The stored row reads component, then @2:2 for screen index 2 and cell 2, then the title.
        assertEquals(Arrays.asList("org.example.mail/org.example.mail.Inbox@2:2 Mail"),
                rows("package_name=?", "org.example.mail"));
        // Swipe so that the new icon's page is the one drawn.
        Home.touch(a, 200, 0, -200, 0, 5);
        assertTrue(screen(a).contains(mail.getIcon()));
        // The decal object is kept because removal empties the brick, and the test still looks for
        // this decal afterwards.
        Decal icon = mail.getIcon();

        shadowOf(a.getPackageManager()).removePackage("org.example.mail");
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:org.example.mail")));
        waitFor(() -> mail.isEmpty());
        assertTrue(rows("package_name=?", "org.example.mail").isEmpty());
        // Two frames, so that the last frame is drawn after the removal.
        Home.frames(2);
        assertFalse(screen(a).contains(icon));
    }

    @Test
    public void badgeIconAndTitleUpdatesShow() {
        LauncherActivity a = Home.start().get();
        Brick camera = panel(0).getBrick(0);
        // The count 3 from the broadcast lands on the brick.
        showCameraBadge(a, camera);
        assertEquals(3, camera.getNewMessage());

        // An update shows up as a new TextureRegion object on the same decal.
        Object oldIcon = camera.getIcon().getTextureRegion();
        send(new Intent(Def.ACTION_UPDATE_ICON).putExtra(Def.EXTRA_PACKAGENAME, "com.android.camera"));
        waitFor(() -> camera.getIcon().getTextureRegion() != oldIcon);
        assertTrue(screen(a).contains(camera.getIcon()));

        Object oldTitle = camera.getTitle().getTextureRegion();
        // Reinstalling with a new label and sending PACKAGE_CHANGED makes the launcher reload the
        // title and give it a new texture.
        install("com.android.camera", "com.android.camera.CameraLauncher", "Camera 2");
        send(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.android.camera")));
        waitFor(() -> "Camera 2".equals(camera.getAppEntry().getTitle()));
        Home.frames(2);
        assertNotSame(oldTitle, camera.getTitle().getTextureRegion());
        assertTrue(screen(a).contains(camera.getTitle()));
    }

    @Test
    public void tapOnAShortcutOpensItsLink() {
        LauncherActivity a = Home.start().get();
        Home.addShortcut("http://example.org/news", "News");
        // type=1 selects shortcut rows, and the shortcut took cell 2 of screen index 2.
        assertEquals(Arrays.asList("http://example.org/news@2:2 News"), rows("type=1"));
        Home.touch(a, 200, 0, -200, 0, 5);
        // Tapping the shortcut starts its ACTION_VIEW intent for the stored link.
        Home.tap(a, panel(1).getBrick(2));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://example.org/news"), started.getData());
    }

    @Test
    public void hideLabelSettingHidesTitles() {
        LauncherActivity a = Home.start().get();
        Brick camera = panel(0).getBrick(0);
        Brick phone = LauncherModel.sDockBrick.get(0);
        assertTrue(screen(a).contains(camera.getTitle()));
        Settings.System.putString(a.getContentResolver(), Def.LAUNCHER_HIDE_LABLE, "true");
        // notifyChange delivers the change to observers registered on that URI, which is how the
        // launcher learns of it.
        a.getContentResolver().notifyChange(Settings.System.getUriFor(Def.LAUNCHER_HIDE_LABLE), null);
        // Titles vanish for both page and dock bricks, while icons stay.
        waitFor(() -> !screen(a).contains(camera.getTitle()));
        assertFalse(screen(a).contains(phone.getTitle()));
        assertTrue(screen(a).contains(camera.getIcon()));
    }

    @Test
    public void swipeFromABadgeClearsItOnlyWhenTheSettingIsOn() {
        LauncherActivity a = Home.start().get();
        Brick camera = panel(0).getBrick(0);
        showCameraBadge(a, camera);
        Decal badge = camera.getMessage();
        // With the setting off, a 190-unit leftward drag from the badge acts as a page swipe.
        Home.touch(a, badge.getX(), badge.getY(), badge.getX() - 190, badge.getY(), 5);
        assertEquals(1, view(a).getPageIndicator().getActivePage());
        // Swipe back to page 1 before the second try.
        Home.touch(a, -200, 0, 200, 0, 5);

        Settings.System.putString(a.getContentResolver(), Def.LAUNCHER_BADGE_SWIPE_CLEAN, "true");
        a.getContentResolver().notifyChange(Settings.System.getUriFor(Def.LAUNCHER_BADGE_SWIPE_CLEAN), null);
        // Waiting for the flag makes sure the setting has been applied before the gesture starts.
        waitFor(() -> Def.sIsEnableSwipeClean);
        Home.touch(a, badge.getX(), badge.getY(), badge.getX() - 190, badge.getY(), 5);
        // Now the same drag clears the badge, stays on page 1 and leaves no row with a message
        // count.
        waitFor(() -> !screen(a).contains(badge));
        assertEquals(0, camera.getNewMessage());
        assertEquals(0, view(a).getPageIndicator().getActivePage());
        assertEquals(Arrays.asList(), rows("message_count>0"));
    }

    @Test
    public void startSendsItsAnalyticsEvent() {
        Home.start();
        // The start hit has action start_launcher and value 0.
        assertTrue(EasyTracker.getTracker().getSentHits()
                .contains("data_event/load_action/start_launcher/0"));
    }

    @Test
    public void homeIntentHidesTheKeyboard() {
        ActivityController<LauncherActivity> c = Home.start();
        InputMethodManager imm = (InputMethodManager) c.get()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(c.get().getGraphicsView(), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // Another home intent to the running launcher closes the soft keyboard.
        c.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void keyguardOnStartsTheOverlayOnTheCurrentPage() {
        LauncherActivity a = Home.start().get();
        // Move to screen index 2 first, because the overlay must open on that page.
        Home.touch(a, 200, 0, -200, 0, 5);
        // Marks the launcher as the app in front before the screen locks.
        Device.inFront(a);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_ON));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(XLauncher.class.getName(), started.getComponent().getClassName());
        // KEY_SET_PAGE carries the current screen index. The -1 default would show up only if the
        // extra were missing.
        assertEquals(2, started.getIntExtra(LauncherActivity.KEY_SET_PAGE, -1));
    }

    /** Camera's app reports 3 new messages; frames run until the badge is drawn. */
    private static void showCameraBadge(LauncherActivity a, Brick camera) {
        send(new Intent(Def.ACTION_NEW_MESSAGE)
                .putExtra(Def.EXTRA_PACKAGENAME, "com.android.camera")
                .putExtra(Def.EXTRA_COMPONENTNAME, "com.android.camera.CameraLauncher")
                .putExtra(Def.EXTRA_MESSAGE_COUNT, 3));
        // Waits until the badge decal exists and appears in the last frame.
        waitFor(() -> camera.getMessage() != null && screen(a).contains(camera.getMessage()));
    }

    private static Panel9 panel(int i) {
        return (Panel9) LauncherModel.sPanels9.get(i);
    }

    /** The page dot drawn first in the last frame. */
    private static Decal dot(LauncherActivity a) {
        for (Decal d : screen(a)) {
            // Dots are picked out by depth -995, and the first one in draw order is returned. If
            // none is found, the test fails.
            if (d.getZ() == -995) {
                return d;
            }
        }
        throw new AssertionError("no dots");
    }
}
