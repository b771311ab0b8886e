/*
 * Checks what a started EngineHost draws and how it routes input, under Robolectric without a GPU.
 * Each test builds the host activity and may assign host.content before startSurface, so the scene
 * it builds exists when the surface starts. The first test reads where the camera stands after the
 * first render. The second resizes the surface and compares a node's stored world-view-projection
 * uniform with one built from the new camera. The third starts the surface twice and checks which
 * scene's touch dispatcher is paused, and what a scene does with an event for a touchable node.
 */
package com.melterio.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.melterio.EngineHost;
import com.melterio.camera.Camera;
import com.melterio.input.cursor.InputEvent;
import com.melterio.launcher.CoverView;
import com.melterio.launcher.XSmartDock;
import com.melterio.render.Texture;
import com.melterio.scene.Scene;
import com.melterio.shader.UniformType;
import com.melterio.view.ContainerNode;
import com.melterio.view.Mesh2;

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
            // The atlas texture is registered as "t_main" before the dock is built, and the bitmap
            // is recycled right after the texture is made.
            Texture atlas = xc.getTextureManager().addTextureId(bitmap, "t_main", false);
            bitmap.recycle();
            // The region is registered under the dock's UV key before the dock is built; its last
            // two sizes, 716 and 302, match the size the dock is given.
            atlas.addUVInfo(XSmartDock.UV_KEY, Texture.computeUVInfo(1024, 1024, 236, 604, 716, 302, null));
            host.scene.addChild(new XSmartDock(xc, 0, 0, 716, 302));
            CoverView cover = new CoverView(xc, 0, 0, 480, 800);
            host.scene.addPostView(cover);
            // coverInit is called only after the cover has been added as a post view of the scene.
            cover.coverInit();
        };

        host.startSurface(480, 800);

        // The camera is placed by the scene's render from the size: centred, at the distance where
        // one unit is one pixel (400 / tan 30 degrees).
        float[] eye = host.scene.camera().eye;
        // Half of each surface side: 480 / 2 = 240 across and 800 / 2 = 400 up.
        assertEquals(240f, eye[0], 0.01f);
        assertEquals(400f, eye[1], 0.01f);
        assertEquals(692.82f, eye[2], 0.01f);
    }

    @Test
    public void resizedSurfaceRedrawsNodesWithTheNewCamera() {
        EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
        ContainerNode node = new ContainerNode(host.xc);
        host.content = () -> host.scene.addChild(node);
        host.startSurface(480, 800);

        // The surface turns from 480x800 to 800x480 after it has started, with a null GL as on the
        // JVM.
        host.xc.onSurfaceChanged(null, 800, 480);
        // One frame is needed so the node's uniforms are recomputed with the camera for the new
        // size.
        host.frames(1);

        Camera camera = host.scene.camera();
        float[] worldView = new float[16];
        float[] expected = new float[16];
        // multiplyMM stores lhs times rhs, so this builds view times the node's global matrix, and
        // the next line puts projection on the left: P·V·M.
        Matrix.multiplyMM(worldView, 0, camera.getViewMatrix(), 0, node.getGlobalMatrix().values, 0);
        Matrix.multiplyMM(expected, 0, camera.getProjectionMatrix(), 0, worldView, 0);
        // The slot of the matrix in the scene's world parameters is also its index in the node's
        // local uniform values.
        int slot = host.scene.getWorldParam().indexOf(UniformType.WorldViewProjectionMatrix);
        assertArrayEquals(expected, (float[]) node.mLocalUniformDataValue[slot], 0.0001f);
    }

    @Test
    public void inputGoesToTheCurrentSceneOnlyWhileTouchable() {
        EngineHost host = Robolectric.buildActivity(EngineHost.class).setup().get();
        host.startSurface(480, 800);
        Scene first = host.scene;
        // The surface comes back with a new context, and the host adds a new scene.
        host.startSurface(480, 800);
        Scene scene = host.scene;
        // A set flag makes the input queues skip that dispatcher.
        assertTrue(first.touchDelegate().getListener().isPaused());
        assertFalse(scene.touchDelegate().getListener().isPaused());

        // Nothing stands at this point of the empty scene.
        assertTrue(scene.isBackGroundAt(10, 10));

        Mesh2 node = new Mesh2(host.xc, 0, 0);
        node.touchable(true);
        // Only the node is touchable; the scene that processes the event is not.
        scene.touchable(false);
        InputEvent event = new InputEvent(this, node, true);
        scene.processInputEvent(event);
        // Even with the scene not touchable, processing an event aimed at a touchable node leaves
        // it in state 1.
        assertEquals(1, event.getState());
    }
}
