/*
 * Ties an Activity to an OpenGL render surface and the engine's managers. init builds the surface,
 * render state, asset, texture, text, material and input managers, and registers this context as
 * the surface's renderer. The Activity must implement IContextCallback. Surface events go to the
 * Activity, and each frame draws the current scene, so addScene must run before the first frame is
 * drawn. Touch events reach the Activity first and only then an optional filter.
 */
package com.melterio.context;

import android.app.Activity;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.melterio.asset.AssetManager;
import com.melterio.asset.AssetManagerImpl;
import com.melterio.input.DefaultInputManager;
import com.melterio.input.InputManager;
import com.melterio.input.MotionEventFilter;
import com.melterio.input.adapter.IPreDrawAction;
import com.melterio.input.queue.InputQueue;
import com.melterio.log.TracesLog;
import com.melterio.material.MaterialDefManager;
import com.melterio.render.GlUtils;
import com.melterio.render.RenderState;
import com.melterio.render.TextAtlas;
import com.melterio.render.TextureManager;
import com.melterio.render.factory.DefaultRenderFactory;
import com.melterio.render.factory.RenderFactory;
import com.melterio.render.surface.RenderSurface;
import com.melterio.render.surface.SurfaceRenderer;
import com.melterio.scene.Scene;
import com.melterio.scene.SceneController;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class XContext implements SurfaceRenderer, SceneController {
    private RenderFactory renderBackend;

    private AssetManager assetManager;
    private View view;
    private RenderSurface renderSurface;
    private TextureManager textureManager;
    private TextAtlas textTextureManager;
    private InputManager inputManager;
    private RenderState renderManager;
    private MaterialDefManager materialDefManager;
    private GlUtils renderFunction;

    private IContextCallback callback;
    private Activity activity;

    private Scene currentScene;
    private MotionEventFilter touchListener;


    public XContext(Activity activity) {
        init(activity);
    }

    public void addScene(Scene scene) {
        // A dispatcher's paused flag marks it skipped by the input queues, so pauseScene sets it
        // for the previous scene's dispatchers and resumeScene clears it for the new scene's.
        this.inputManager.pauseScene(this.currentScene);
        this.currentScene = scene;
        this.inputManager.resumeScene(scene);

        // Every input queue that also implements IPreDrawAction is registered with the new scene
        // as a pre-draw action. This runs on each addScene call, so a queue is registered again
        // with every scene added.
        for (InputQueue processor : this.inputManager.getQueues()) {
            if (processor instanceof IPreDrawAction) {
                scene.registerPreDrawAction(processor);
            }
        }

        scene.registerDefaultGlobalInputProcessors(this.inputManager);
    }

    public void updateScene() {

    }

    @Override
    public void initScene() {

    }

    public Activity getActivity() {
        return activity;
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public Scene getCurrentScene() {
        return this.currentScene;
    }

    public Handler getInitSceneHandler() {
        return null;
    }

    public Runnable getInitSceneRunnable() {
        return null;
    }

    public InputManager getInputManager() {
        return inputManager;
    }

    public MaterialDefManager getMaterialDefManager() {
        return materialDefManager;
    }

    public GlUtils getRenderFunction() {
        return renderFunction;
    }

    public RenderState getRenderManager() {
        return renderManager;
    }

    public TextAtlas getTextTextureManager() {
        return textTextureManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Handler getUpdateSceneHandler() {
        return null;
    }

    public Runnable getUpdateSceneRunnable() {
        return null;
    }

    public View getView() {
        return view;
    }

    public void init(final Activity activity) {
        this.activity = activity;
        this.renderBackend = DefaultRenderFactory.getInstance();
        this.renderSurface = renderBackend.createRenderSurface(activity);
        this.renderFunction = renderBackend.createGlUtils();
        this.renderManager = new RenderState();
        // The render state gets the GlUtils built by the same factory that made the surface.
        this.renderManager.setGlUtils(renderFunction);
        this.view = this.renderSurface.getView();
        // Registering this context routes the surface's renderer callbacks to the methods below.
        // With render-when-dirty set, new frames are requested through invalidate.
        this.renderSurface.setRenderer(this);
        this.renderSurface.renderWhenDirty();

        this.assetManager = new AssetManagerImpl(activity);
        this.textureManager = new TextureManager(this);
        this.textTextureManager = new TextAtlas(this);
        this.materialDefManager = new MaterialDefManager();

        // The cast throws ClassCastException if the Activity does not implement IContextCallback,
        // so construction fails at once rather than at the first callback.
        this.callback = (IContextCallback) activity;

        // The input manager is created last and receives this context, after all other managers
        // are already set.
        this.inputManager = new DefaultInputManager(this);
    }

    public void invalidate() {
        // Invalidating asks the render surface for one more frame.
        this.renderSurface.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Each frame clears the buffers and draws the current scene, and then the Activity
        // updates the scene for the next frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // currentScene is used without a null check, so a frame drawn before addScene throws
        // NullPointerException. updateScene runs after drawing, ahead of the next frame.
        this.currentScene.onDrawFrame(this.renderManager, gl);
        callback.updateScene();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport covers the whole new surface. The size is copied into the render state
        // before the Activity is told, so the callback can read the updated width and height.
        GLES20.glViewport(0, 0, width, height);
        RenderState renderManager = this.renderManager;
        TracesLog.Traces(0, "RenderManager.onSurfaceChanged()");
        renderManager.width = width;
        renderManager.height = height;
        callback.onSizeChangeFromContext(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Surface creation is passed straight to the Activity, and nothing else is done here.
        callback.onInitFromContext();
    }

    @Override
    public void onTouchEventArrival(MotionEvent motionEvent) {
        // The Activity sees the event first. Only when it returns false does the filter get the
        // event and a redraw get requested. With no filter set, an unclaimed event is dropped and
        // no redraw is asked for.
        if (!callback.onTouchEventX(motionEvent)) {
            if (null != this.touchListener) {
                this.touchListener.accept(motionEvent);
                this.invalidate();
            }
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public MotionEventFilter touchListener() {
        return this.touchListener;
    }

    /**
     * Setting null turns off the fallback touch handling in onTouchEventArrival.
     */
    public void touchListener(MotionEventFilter touchprocessor) {
        this.touchListener = touchprocessor;
    }
}
