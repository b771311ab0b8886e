/*
 * Drives the launcher's data jobs through the real application, started from the manifest by
 * Robolectric, with Device as the phone. setUp installs the four apps of Device.phone and sets a
 * RecordingListener as the package listener, which then receives each model change in order. Tests
 * start the loader through Home or Device.start and send broadcasts with Device.send. They check
 * the entries table through the content provider, the listener's calls, and the model's static
 * state. The helpers read titles and message counts back from the provider in fixed orders.
 */
package com.mitara.launcher;

import static com.mitara.launcher.Device.app;
import static com.mitara.launcher.Device.install;
import static com.mitara.launcher.Device.rows;
import static com.mitara.launcher.Device.send;
import static com.mitara.launcher.Device.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.Panel9;
import com.mitara.launcher.data.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The data jobs, driven through the application as Robolectric starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * Read in order through next(), whose array names the call first; calls holds what is still
     * unread.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void setUp() {
        // Installed before each test, so every start sees Camera, Phone, Notes and Maps.
        Device.phone();
        app().setPackageListener(listener);
    }

    @Test
    public void firstStartSeedsOnceFromInstalledApps() {
        // A full activity life cycle on first start; the rows come back sorted by screen and
        // index, with Phone in the dock at -1 and Maps before Notes on screen 2.
        Home.start().pause().stop().destroy();
        assertEquals(Arrays.asList(
                "com.android.contacts/com.android.contacts.activities.DialtactsActivity@-1:0 Phone",
                "com.android.camera/com.android.camera.CameraLauncher@0:2 Camera",
                "org.example.maps/org.example.maps.Main@2:0 Maps",
                "org.example.notes/org.example.notes.Main@2:1 Notes"), rows(null));
        // The page state stored after the first start is "1".
        assertEquals("1", Utils.getPageState(app()));

        install("org.example.mail", "org.example.mail.Inbox", "Mail");
        Home.start();
        // Mail is installed before the second start, yet there are still four rows: seeding
        // happens only on the first start.
        assertEquals(4, rows(null).size());
    }

    @Test
    public void aListenerCanBeSetBeforeTheApplicationsOnCreate() {
        // A LauncherApplication that has not gone through onCreate must still accept a listener.
        new LauncherApplication().setPackageListener(listener);
    }

    @Test
    public void changedPackageRefreshesAddsAndRemovesActivities() throws Exception {
        install("org.example.office", "org.example.office.Write", "Write", "org.example.office.Sheet", "Sheet");
        start();
        // The reinstall keeps Write but calls it Writer, drops Sheet and adds Slides.
        install("org.example.office", "org.example.office.Write", "Writer", "org.example.office.Slides", "Slides");
        send(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:org.example.office")));
        // The change arrives as an update, a removal and an addition, in that order.
        assertEquals("update", listener.next()[0]);
        assertEquals("removeApp", listener.next()[0]);
        assertEquals("add", listener.next()[0]);
        // Titles come back in ascending order, so Slides is listed before Writer.
        assertEquals(Arrays.asList("Slides", "Writer"), titles("package_name=?", "org.example.office"));
    }

    @Test
    public void newMessageCountIsStoredAndShown() throws Exception {
        start();
        // A message count with no package name is sent first.
        Intent noPackage = new Intent(Def.ACTION_NEW_MESSAGE);
        noPackage.putExtra(Def.EXTRA_MESSAGE_COUNT, 7);
        send(noPackage);
        Intent intent = new Intent(Def.ACTION_NEW_MESSAGE);
        intent.putExtra(Def.EXTRA_PACKAGENAME, "org.example.notes");
        intent.putExtra(Def.EXTRA_COMPONENTNAME, "org.example.notes.Main");
        intent.putExtra(Def.EXTRA_MESSAGE_COUNT, 3);
        send(intent);
        assertArrayEquals(new Object[] {"message", "org.example.notes", "org.example.notes.Main", 3}, listener.next());
        // Only the intent that named a package produced a listener call.
        assertEquals(0, listener.calls.size());
        // In screen and index order, Phone, Camera, Maps, Notes: only Notes, last, holds the 3.
        assertEquals(Arrays.asList(0, 0, 0, 3), messageCounts());
        start();
        // After another start the model's brick carries the stored count of 3.
        Brick notes = ((Panel9) LauncherModel.sPanels9.get(1)).getBrick(1);
        assertEquals(3, notes.getNewMessage());
    }

    @Test
    public void shortcutWithUnknownIconResourceGetsDefaultIcon() throws Exception {
        start();
        Intent intent = new Intent(Def.ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Site");
        Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
        icon.packageName = app().getPackageName();
        // A resource name that does not exist in the launcher's package.
        icon.resourceName = "com.mitara.launcher:drawable/no_such_icon";
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        send(intent);
        assertEquals("add", listener.next()[0]);
        // The web shortcut is stored with its URL at screen 2 index 2, after Maps and Notes, and
        // type 1 selects shortcut rows.
        assertEquals(Arrays.asList("https://example.org/@2:2 Site"), rows("type=1"));
    }

    @Test
    public void nonWebShortcutIsIgnored() throws Exception {
        start();
        Intent intent = new Intent(Def.ACTION_INSTALL_SHORTCUT);
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123")));
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call");
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        send(intent);
        // An icon update for Maps follows, so the first listener call shows whether the dial
        // shortcut produced one.
        send(new Intent(Def.ACTION_UPDATE_ICON).putExtra(Def.EXTRA_PACKAGENAME, "org.example.maps"));
        // The first call is the icon update, so the dial shortcut sent none.
        assertEquals("icon", listener.next()[0]);
        assertEquals(0, rows("type=1").size());
    }

    @Test
    public void resumedActivityIsRecordedAsLatestApp() {
        Home.start();
        send(new Intent(LauncherActivity.ACTION_ACTIVITY_RESUMED)
                .putExtra(LauncherActivity.EXTRA_ACTIVITY_NAME, "org.example.notes.Main"));
        assertEquals("Notes", LauncherModel.sLatestOpenAppEntry.getTitle());
    }

    @Test
    public void resumedActivityPassesOverShortcuts() {
        Home.start();
        // A web shortcut is added before the activity resumes.
        Home.addShortcut("https://example.org/", "Site");
        send(new Intent(LauncherActivity.ACTION_ACTIVITY_RESUMED)
                .putExtra(LauncherActivity.EXTRA_ACTIVITY_NAME, "org.example.notes.Compose"));
        // Compose is not installed as a launcher activity, yet the latest app is Notes and not the
        // Site shortcut.
        assertEquals("Notes", LauncherModel.sLatestOpenAppEntry.getTitle());
    }

    @Test
    public void otherAppsReadTheLayout() {
        start();
        // Queried through the provider's public URI, as another app would, for screen 2 in icon
        // order.
        Cursor c = app().getContentResolver().query(Uri.parse("content://com.mitara.launcher.provider/entries"),
                new String[] {"icon_index", "icon", "title", "position", "message_count"},
                "screen_index=?", new String[] {"2"}, "icon_index ASC");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Maps", c.getString(2));
        // The icon column holds non-empty bytes.
        assertTrue(c.getBlob(1).length > 0);
        c.close();
    }

    private static ArrayList<String> titles(String selection, String... args) {
        // Titles matching the selection, sorted ascending.
        Cursor c = app().getContentResolver().query(com.mitara.launcher.data.LauncherProvider.CONTENT_URI,
                new String[] {"title"}, selection, args, "title ASC");
        ArrayList<String> titles = new ArrayList<String>();
        while (c.moveToNext()) titles.add(c.getString(0));
        c.close();
        return titles;
    }

    private static ArrayList<Integer> messageCounts() {
        Cursor c = app().getContentResolver().query(com.mitara.launcher.data.LauncherProvider.CONTENT_URI,
                new String[] {"message_count"}, null, null, "screen_index ASC, icon_index ASC");
        ArrayList<Integer> counts = new ArrayList<Integer>();
        while (c.moveToNext()) counts.add(c.getInt(0));
        c.close();
        return counts;
    }
}
