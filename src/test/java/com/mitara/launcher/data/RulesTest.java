/*
 * Robolectric checks of small rules in the data package: the provider's largest screen index,
 * which strings count as URLs, how many decals a Brick draws, and that Panel9 makes no particles
 * for a cleared slot. Brick drawing is counted through the stub DecalBatch, whose flush keeps the
 * decals of the frame just ended.
 */
package com.mitara.launcher.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.mitara.launcher.LauncherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Rules the data jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void maxScreenIndexIsMinusOneWhenEmpty() {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // The database is cleared first so that the empty case really is empty. The insert carries
        // only screen_index 3, which raises the result from -1 to 3.
        Utils.clearDatabase(app);
        LauncherProvider provider = app.getLauncherProvider();
        assertEquals(-1, provider.getMaxScreenIndex());
        ContentValues cv = new ContentValues();
        cv.put("screen_index", 3);
        app.getContentResolver().insert(LauncherProvider.CONTENT_URI, cv);
        assertEquals(3, provider.getMaxScreenIndex());
    }

    @Test
    public void onlyWebAddressesAreUrls() {
        assertTrue(Utils.isUrl("http://example.org/news"));
        assertTrue(Utils.isUrl("https://example.org"));
        assertFalse(Utils.isUrl("tel:123"));
        assertFalse(Utils.isUrl("file:///sdcard/a.html"));
        // A null string is not a URL, and the call returns false instead of throwing.
        assertFalse(Utils.isUrl(null));
    }

    @Test
    public void brickShowsBadgeOnlyForUnreadMessagesUnlessHidden() {
        TextureRegion region = new TextureRegion(new Texture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        Brick brick = new Brick();
        Entry e = new Entry();
        brick.setAppEntry(e);
        brick.setIcon(region);
        brick.setTitle(region);
        brick.setMessage(region);
        // With no unread messages, the icon and the title give 2 decals. Three unread messages add
        // the badge for 3. Hiding the message and the text leaves only the icon at 1, and with no
        // entry nothing is drawn at all.
        assertEquals(2, drawn(brick));
        e.setNewMessage(3);
        assertEquals(3, drawn(brick));
        brick.setForceHideMessage(true);
        brick.setForceHideText(true);
        assertEquals(1, drawn(brick));
        brick.setAppEntry(null);
        assertEquals(0, drawn(brick));
    }

    @Test
    public void panelPassesOverAClearedSlot() {
        Panel9 panel = new Panel9(0);
        // Slot 0 is emptied before the rectangles arrive. One TextureEntry is given per slot,
        // CAPACITY in all.
        panel.setBrick(0, null);
        ArrayList<TextureEntry> rects = new ArrayList<TextureEntry>();
        for (int i = 0; i < Panel9.CAPACITY; i++) {
            rects.add(new TextureEntry());
        }
        panel.setTextureRectangle(rects);
        assertTrue(panel.getParticlesList().isEmpty());
    }

    private static int drawn(Brick brick) {
        // A fresh batch is used for each count, and it is flushed so that getLastFrame holds
        // exactly the decals this draw added.
        DecalBatch batch = new DecalBatch();
        brick.draw(batch);
        batch.flush();
        return batch.getLastFrame().size();
    }
}
