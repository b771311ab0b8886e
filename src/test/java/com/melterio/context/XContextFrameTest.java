package com.melterio.context;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import com.melterio.EngineHost;
import com.melterio.launcher.CoverView;
import com.melterio.launcher.XSmartDock;
import com.melterio.render.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XContextFrameTest {

    @Test
    public void frameDrawsTheCurrentSceneAtTheSurfaceSize() {
        EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
        // A small scene in the manner of XLauncher: the atlas dock and the cover.
        host.content = () -> {
            XContext xc = host.xc;
            Bitmap bitmap = (Bitmap) xc.getAssetManager().loadAsset("t/t_main.png");
            Texture atlas = xc.getTextureManager().addTextureId(bitmap, "t_main", false);
            bitmap.recycle();
            atlas.addUVInfo(XSmartDock.UV_KEY, Texture.computeUVInfo(1024, 1024, 236, 604, 716, 302, null));
            host.scene.addChild(new XSmartDock(xc, 0, 0, 716, 302));
            CoverView cover = new CoverView(xc, 0, 0, 480, 800);
            host.scene.addPostView(cover);
            cover.coverInit();
        };

        host.startSurface(480, 800);

        // The camera is placed by the scene's render from the size: centred, at the distance where
        // one unit is one pixel (400 / tan 30 degrees).
        float[] eye = host.scene.camera().eye;
        assertEquals(240f, eye[0], 0.01f);
        assertEquals(400f, eye[1], 0.01f);
        assertEquals(692.82f, eye[2], 0.01f);
    }
}
