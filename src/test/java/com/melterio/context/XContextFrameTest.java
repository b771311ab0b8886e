package com.melterio.context;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;

import com.melterio.launcher.CoverView;
import com.melterio.launcher.XSmartDock;
import com.melterio.light.Light;
import com.melterio.render.Texture;
import com.melterio.scene.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XContextFrameTest {

    /**
     * Plays the part of XLauncher on a small scene: the atlas dock and the cover.
     */
    public static class FrameActivity extends Activity implements IContextCallback {
        XContext xc;
        Scene scene;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            xc = new XContext(this);
        }

        @Override
        public void onInitFromContext() {
            scene = new Scene(xc);
            scene.init();
            xc.addScene(scene);
            scene.lights().add(new Light());
            Bitmap bitmap = (Bitmap) xc.getAssetManager().loadAsset("t/t_main.png");
            Texture atlas = xc.getTextureManager().addTextureId(bitmap, "t_main", false);
            bitmap.recycle();
            atlas.addUVInfo(XSmartDock.UV_KEY, Texture.computeUVInfo(1024, 1024, 236, 604, 716, 302, null));
            scene.addChild(new XSmartDock(xc, 0, 0, 716, 302));
            CoverView cover = new CoverView(xc, 0, 0, 480, 800);
            scene.addPostView(cover);
            cover.coverInit();
        }

        @Override
        public void onSizeChangeFromContext(int width, int height) {
        }

        @Override
        public boolean onTouchEventX(MotionEvent event) {
            return false;
        }

        @Override
        public void registerIController(IController controller) {
        }

        @Override
        public void updateScene() {
        }
    }

    @Test
    public void frameDrawsTheCurrentSceneAtTheSurfaceSize() {
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class).setup().get();

        activity.xc.onSurfaceCreated(null, null);
        activity.xc.onSurfaceChanged(null, 480, 800);
        activity.xc.onDrawFrame(null);

        // The camera is placed by the scene's render from the size: centred, at the distance where
        // one unit is one pixel (400 / tan 30 degrees).
        float[] eye = activity.scene.camera().eye;
        assertEquals(240f, eye[0], 0.01f);
        assertEquals(400f, eye[1], 0.01f);
        assertEquals(692.82f, eye[2], 0.01f);
    }
}
