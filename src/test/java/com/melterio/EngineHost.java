/*
 * Lets tests drive the engine without a real GL surface or clock. startSurface plays creation,
 * sizing and the first draw in the order a surface would, and frames(n) then draws n more frames.
 * Each frame ticks every registered controller by the fixed 16 ms, so time advances in exact
 * steps. The content and resize hooks let a test add its own scene setup and react to size
 * changes.
 */
package com.melterio;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.melterio.context.IContextCallback;
import com.melterio.context.IController;
import com.melterio.context.XContext;
import com.melterio.light.Light;
import com.melterio.scene.Scene;

import java.util.ArrayList;

/**
 * Test host in the role of the overlay activity: owns the XContext, builds a lit scene when the
 * surface is created and ticks the registered controllers once per frame with a fixed delta.
 * Tests play the surface by calling the XContext callbacks.
 */
public class EngineHost extends Activity implements IContextCallback {
    public static final long FRAME_MS = 16;

    public XContext xc;
    public Scene scene;
    /** Builds the scene content once the scene exists. */
    public Runnable content;
    /** Called on every size change. */
    public Runnable resize;
    private final ArrayList<IController> controllers = new ArrayList<IController>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        xc = new XContext(this);
        setContentView(xc.getView());
    }

    @Override
    public void onInitFromContext() {
        scene = new Scene(xc);
        scene.init();
        xc.addScene(scene);
        // One light is added after the scene joins the context and before content runs, so the
        // content always starts in a lit scene.
        scene.lights().add(new Light());
        if (content != null) content.run();
    }

    @Override
    public void onSizeChangeFromContext(int width, int height) {
        if (resize != null) resize.run();
    }

    @Override
    public boolean onTouchEventX(MotionEvent event) {
        return false;
    }

    @Override
    public void registerIController(IController controller) {
        // Registering the same controller twice has no effect, so it is never ticked twice in one
        // frame.
        if (!controllers.contains(controller)) controllers.add(controller);
    }

    @Override
    public void updateScene() {
        // The loop runs over a copy, so a controller that registers another during its update does
        // not break it; the new controller is first ticked on the next frame.
        for (IController controller : new ArrayList<IController>(controllers)) {
            controller.update(FRAME_MS);
        }
    }

    /** Creates the surface at the given size and draws the first frame. */
    public void startSurface(int width, int height) {
        xc.onSurfaceCreated(null, null);
        xc.onSurfaceChanged(null, width, height);
        xc.onDrawFrame(null);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) xc.onDrawFrame(null);
    }
}
