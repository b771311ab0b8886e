/*
 * A runnable demo, not a check: nothing is asserted. It installs seven apps, starts the launcher,
 * sends a badge of 4 for com.android.mms and waits until dock brick 1 holds it. It then prints the
 * home screen before and after a swipe. Next it sends the keyguard broadcast, opens the overlay
 * that the broadcast started through Overlay, and prints the overlay's first page and dock before
 * and after the dismiss animation. The print overloads read the static model lists and the last
 * frame's decals.
 */
package com.mitara.launcher;

import static com.mitara.launcher.Device.install;
import static com.mitara.launcher.Device.send;
import static com.mitara.launcher.Home.screen;
import static com.mitara.launcher.Home.view;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.melterio.launcher.XCell;
import com.melterio.launcher.XGridPage;
import com.melterio.launcher.XSmartDock;
import com.mitara.launcher.data.Brick;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.Entry;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.Panel9;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the launcher on a phone with a few apps and prints what the home screen holds, then the
 * lock-screen overlay before and after the unlock animation. Not part
 * of the test suite (surefire's default names leave it out); the README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {

    @Test
    public void run() {
        // The labels given here are the titles the launcher shows.
        install("com.android.camera", "com.android.camera.CameraLauncher", "Camera");
        install("com.android.settings", "com.android.settings.Settings", "Settings");
        install("com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone");
        install("com.android.mms", "com.android.mms.ui.ConversationList", "Messages");
        install("org.example.notes", "org.example.notes.Main", "Notes");
        install("org.example.maps", "org.example.maps.Main", "Maps");
        install("org.example.mail", "org.example.mail.Inbox", "Mail");
        LauncherActivity a = Home.start().get();
        send(new Intent(Def.ACTION_NEW_MESSAGE).putExtra(Def.EXTRA_PACKAGENAME, "com.android.mms")
                .putExtra(Def.EXTRA_COMPONENTNAME, "com.android.mms.ui.ConversationList")
                .putExtra(Def.EXTRA_MESSAGE_COUNT, 4));
        // Dock brick 1 is expected to hold Messages, and two more frames get its badge drawn.
        Home.waitFor(() -> LauncherModel.sDockBrick.get(1).getNewMessage() == 4);
        Home.frames(2);
        print(a);
        // The same leftward swipe as in the tests, to page 2.
        Home.touch(a, 200, 0, -200, 0, 5);
        print(a);

        // The device reports the launcher in front when the screen locks.
        Device.inFront(a);
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_ON));
        // The broadcast leaves the overlay's start intent, with the page to open in KEY_SET_PAGE.
        Intent overlay = shadowOf(a).getNextStartedActivity();
        System.out.println("action_keyguard_on -> " + overlay.getComponent().getShortClassName()
                + " " + LauncherActivity.KEY_SET_PAGE + "="
                + overlay.getIntExtra(LauncherActivity.KEY_SET_PAGE, -1));

        // The overlay as that intent starts it; the runner plays its surface and frames.
        XLauncher x = Overlay.open(overlay);
        // The overlay becomes the app in front before the dismiss broadcast.
        Device.inFront(x);
        print(x, "== Overlay on screen_index " + overlay.getIntExtra(LauncherActivity.KEY_SET_PAGE, -1));
        send(new Intent(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS));
        // Done when the overlay is finishing and cell 0 has reached depth -200.
        Overlay.framesUntil(x, () -> x.isFinishing() && Overlay.cell(x, 0).getPosition().z == -200f);
        print(x, "== Overlay after action_keyguard_to_dismiss and the unlock animation");
        System.out.println("overlay closed: " + x.isFinishing());
    }

    private static void print(XLauncher x, String heading) {
        System.out.println(heading + ":");
        // Only the overlay's first page is printed.
        XGridPage page = x.getWorkspace().getPagedView().getPageAt(0);
        for (int i = 0; i < page.numChildren(); i++) {
            XCell c = (XCell) page.getChildAt(i);
            // title returns null for a label with no material, and that cell is printed as empty.
            String title = Overlay.title(c);
            System.out.println("  cell " + i + " at (" + c.getPosition().x + ", " + c.getPosition().y
                    + ") depth " + c.getPosition().z + ", CoverAlpha " + Overlay.uniform(c, "CoverAlpha")
                    + (title != null ? ", \"" + title + "\"" : ", empty"));
        }
        XSmartDock dock = x.getWorkspace().getDock();
        for (int i = 0; i < dock.numChildren(); i++) {
            System.out.println("  dock " + i + ": \"" + Overlay.title((XCell) dock.getChildAt(i)) + "\"");
        }
        System.out.println("  cover alpha " + Overlay.coverAlpha(x));
    }

    private static void print(LauncherActivity a) {
        List<Decal> shown = screen(a);
        MainView view = view(a);
        // The active page is 0-based, so 1 is added for the printout. screen_index is the page's
        // stored number.
        System.out.println("== Home screen: page " + (view.getPageIndicator().getActivePage() + 1)
                + " of " + LauncherModel.sPanels9.size() + " shown (screen_index "
                + view.getCurPageIndex() + "), " + shown.size() + " decals drawn");
        for (int i = 0; i < LauncherModel.sPanels9.size(); i++) {
            Panel9 p = (Panel9) LauncherModel.sPanels9.get(i);
            System.out.println("page " + (i + 1) + " (screen_index " + p.getScreenIndex() + "):");
            // Every cell index below CAPACITY is visited, and empty ones print nothing.
            for (int j = 0; j < Panel9.CAPACITY; j++) {
                print("  cell " + j, p.getBrick(j), shown);
            }
        }
        System.out.println("dock:");
        for (int j = 0; j < LauncherModel.sDockBrick.size(); j++) {
            print("  cell " + j, LauncherModel.sDockBrick.get(j), shown);
        }
        StringBuilder dots = new StringBuilder("page dots: ");
        for (int i = 0; i < view.getPageIndicator().getTotalPage(); i++) {
            dots.append(i == view.getPageIndicator().getActivePage() ? "(*)" : "( )");
        }
        System.out.println(dots);
    }

    private static void print(String label, Brick b, List<Decal> shown) {
        // Null or empty bricks are skipped, so the page and dock loops can walk every slot.
        if (b == null || b.isEmpty()) {
            return;
        }
        Entry e = b.getAppEntry();
        // Each part is printed only if its decal was in the last frame. The badge count comes from
        // the entry.
        System.out.println(label + ": " + (shown.contains(b.getIcon()) ? "shown" : "off-screen")
                + " icon " + b.getIcon().getTextureRegion().getRegionWidth() + "px at ("
                + b.getIcon().getX() + ", " + b.getIcon().getY() + ")"
                + (shown.contains(b.getTitle()) ? ", title \"" + e.getTitle() + "\"" : "")
                + (shown.contains(b.getMessage()) ? ", badge " + e.getNewMessage() : "")
                + "  [" + e.getPackageName() + "/" + e.getComponentName() + "]");
    }
}
