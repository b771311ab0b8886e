/*
 * Checks how the text atlas lays out labels: added labels get regions only at flush, two share a
 * row, and eight rows fill one texture page before the next page begins.
 */
package com.melterio.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melterio.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextAtlasTest {

    @Test
    public void labelsFillAPageRowByRowThenStartTheNext() {
        EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
        // The host's context supplies the text texture manager as a TextAtlas.
        TextAtlas atlas = host.xc.getTextTextureManager();
        // Two labels a row and eight rows a page: the seventeenth opens the second page.
        for (int i = 0; i < 17; i++) atlas.addText("label " + i);
        // The label is added but has no region until the atlas is flushed.
        assertNull(atlas.getRegion("label 16"));

        atlas.flush();

        TextRegion row8 = atlas.getRegion("label 15");
        assertEquals("TEXT_TEXTURE_0", row8.textureName);
        // Labels 14 and 15 share the eighth row, index 7, so its v is 7·32 / 256 = 224/256, with
        // rows 32 high on a 256-high page.
        assertEquals(224f / 256f, row8.v, 0f);
        TextRegion next = atlas.getRegion("label 16");
        assertEquals("TEXT_TEXTURE_1", next.textureName);
        // Label 16 starts the next page at its top row.
        assertEquals(0f, next.v, 0f);
    }
}
