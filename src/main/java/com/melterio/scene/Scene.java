package com.melterio.scene;

import android.util.Log;

import com.melterio.camera.Camera;
import com.melterio.context.XContext;
import com.melterio.input.HitTester;
import com.melterio.input.InputManager;
import com.melterio.input.InputProcessor;
import com.melterio.input.adapter.IPreDrawAction;
import com.melterio.input.adapter.NodeTouchDelegate;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.dispatch.BaseInputDispatcher;
import com.melterio.input.dispatch.HitTestDispatcher;
import com.melterio.light.ManagedLightList;
import com.melterio.render.RenderState;
import com.melterio.scene2.DepthEntry;
import com.melterio.scene2.RenderNodeList;
import com.melterio.scene2.RingDeque;
import com.melterio.value.ColorValue;
import com.melterio.value.DirtyListener;
import com.melterio.value.FogMode;
import com.melterio.value.ShortColor;
import com.melterio.view.ContainerNode;
import com.melterio.view.Mesh2;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Most child operations forward to sceneRoot, which is created only by init(), so they must not be
 * called before init(); until then sceneRoot is null and the call throws NullPointerException.
 */
public class Scene extends SceneBase implements HitTester, InputProcessor, DirtyListener, ChildHost {

    private SceneController sceneController;
    private ContainerNode sceneRoot = null; // scene root node
    private NodeTouchDelegate touchDelegate;
    private ContainerNode postView = null; // post view

    private ColorValue backgroundColor;
    private Camera camera;
    private ManagedLightList lights;
    private boolean lightingEnabled;
    private ShortColor fogColor;
    private float fogNear;
    private float fogFar;
    private FogMode fogType;
    private boolean fogEnabled;

    private boolean touchable = true;
    protected RingDeque _preDrawActions;

    /**
     * The constructor leaves sceneRoot null. Camera and background colour stay unset until
     * reset(), which init() runs. Fog starts white, linear from 0 to 10, and disabled.
     */
    public Scene(SceneController sceneController) {
        this.sceneController = sceneController;

        lights = new ManagedLightList();
        fogColor = new ShortColor(255, 255, 255, 255);
        fogNear = 0.0f;
        fogFar = 10.0f;
        fogType = FogMode.LINEAR;
        fogEnabled = false;
        sceneRoot = null;

        _preDrawActions = new RingDeque();
    }

    /**
     * Visits children from last to first, clearing each one before descending into it if it is a
     * container. Does nothing while sceneRoot is null, so reset() before the first init() is
     * harmless.
     */
    private void clearChildren(ChildHost node) {
        if (sceneRoot != null) {
            for (int i = node.numChildren() - 1; i >= 0; i--) {
                Mesh2 child = node.getChildAt(i);
                child.clear();

                if (child instanceof ContainerNode) {
                    clearChildren((ContainerNode) child);
                }
            }
        }
    }

    @Override
    final ArrayList rootChildren() {
        // Supplies SceneBase.render with the root's direct children when the render queue is
        // rebuilt.
        return sceneRoot.children();
    }

    public void addChild(Mesh2 node) {
        sceneRoot.addChild(node);
    }

    public void addChildAt(Mesh2 node, int index) {
        sceneRoot.addChildAt(node, index);
    }

    /**
     * Replaces any previous post view. render queues it after all root children, so it is drawn
     * last. A null argument throws at scene(this).
     */
    public void addPostView(ContainerNode aPostView) {
        this.postView = aPostView;
        this.postView.scene(this);
    }

    public ColorValue backgroundColor() {
        return backgroundColor;
    }

    public Camera camera() {
        return camera;
    }

    public void camera(Camera aCamera) {
        camera = aCamera;
    }

    public ShortColor fogColor() {
        return fogColor;
    }

    public void fogColor(ShortColor aColor) {
        fogColor = aColor;
    }

    public void fogEnabled(boolean value) {
        fogEnabled = value;
    }

    public boolean fogEnabled() {
        return fogEnabled;
    }

    public float fogFar() {
        return fogFar;
    }

    public void fogFar(float value) {
        fogFar = value;
    }

    public float fogNear() {
        return fogNear;
    }

    public void fogNear(float value) {
        fogNear = value;
    }

    public FogMode fogType() {
        return fogType;
    }

    public void fogType(FogMode aMode) {
        fogType = aMode;
    }

    @Override
    public Mesh2 getChildAt(int index) {
        return sceneRoot.getChildAt(index);
    }

    /**
     * Forwards the event to the touch delegate of the node it hit, unless the scene is not touchable, the event has no node,
     * its state is 3 or the node is this scene.
     */
    @Override
    public boolean processInputEvent(InputEvent event) {
        if (!touchable()) {
            return false;
        }
        if (!event.hasNode() || event.getState() == 3
                || event.getNode().equals(this)) {
            return false;
        }

        return event.getNode().touchDelegate().processInputEvent(event);
    }

    /**
     * Returns the child with the specified name
     * 
     * @param name
     */
    public Mesh2 getChildByName(String name) {
        return sceneRoot.getChildByName(name);
    }

    /**
     * Returns the child index of a given spatial
     * 
     * @param child
     */
    public int getChildIndexOf(Mesh2 child) {
        return sceneRoot.getChildIndexOf(child);
    }

    /**
     * Grabs the spatial that appears at (x,y) in the current main scene
     * 
     * @param x
     * @param y
     * @return null if no objects are found or picking failed, the first hit entry otherwise
     */
    @Override
    public RenderNode getComponentAt(float x, float y) {
        // Only registerDefaultGlobalInputProcessors or touchDelegate(...) assign the delegate, so
        // picking before either one fails here.
        if (touchDelegate == null) {
            throw new RuntimeException("Need Assign a TouchDelegater!");
        }
        RenderNode ret = null;
        try {
            RenderNodeList renderables = touchDelegate.hitTest(this, x, y);
            // Takes the first entry of the sorted hit list. An empty list yields null.
            ret = renderables.isEmpty() ? null : ((DepthEntry) renderables.getSortedEntries().get(0)).node;
        } catch (Exception e) {
            System.err.println("Error while trying to pick an object: ");
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the global input processors the given input manager holds for this scene
     * 
     * @param inputManager
     * @return null if the input manager is null
     */
    public BaseInputDispatcher[] getGlobalInputProcessors(InputManager inputManager) {
        return (inputManager == null) ? null : inputManager.getListenersForScene(this);
    }

    @Override
    public Mesh2 getPostView() {
        return postView;
    }

    public void getXContext() {
    }

    public void init() {
        Log.i("Scene", "Scene.init()");
        reset();

        // The controller must also be an XContext, or this cast throws ClassCastException. reset()
        // runs first so the old root's children are cleared before the root is replaced.
        sceneRoot = new ContainerNode((XContext) sceneController);
        sceneRoot.scene(this);
        // The hit test descends only into touchable nodes, so the root must be one.
        sceneRoot.touchable(true);

        // Runs last so the controller can add children to the new root.
        sceneController.initScene();
    }

    /**
     * Returns whether nothing is picked at (x,y), or the object picked is this scene itself.
     */
    public boolean isBackGroundAt(float x, float y) {
        RenderNode pick = getComponentAt(x, y);
        return pick == null || pick.equals(this);
    }

    public void lightingEnabled(boolean enable) {
        lightingEnabled = enable;
    }

    public boolean lightingEnabled() {
        return lightingEnabled;
    }

    public ManagedLightList lights() {
        return lights;
    }

    @Override
    public int numChildren() {
        return sceneRoot.numChildren();
    }

    // notify container children of the scene root that the animation frame finished
    public void onAnimationFrameFinished() {
        // Only direct ContainerNode children of the root are called; plain meshes are skipped.
        if (sceneRoot != null) {
            for (int i = sceneRoot.numChildren() - 1; i >= 0; i--) {
                Mesh2 child = sceneRoot.getChildAt(i);

                if (child instanceof ContainerNode) {
                    ((ContainerNode) child).onAnimationFrameFinished();
                }
            }
        }
    }

    @Override
    public void onDirty() {
    }

    public void onDrawFrame(RenderState renderState, GL10 gl) {
        // Shares its lock with register and unregister, so actions can be queued from another
        // thread while frames are drawn. Actions run in insertion order before render, so their
        // changes show in the same frame. One-shot actions are dropped after one run; loop actions
        // run every frame.
        synchronized (_preDrawActions) {
            Iterator<IPreDrawAction> it = _preDrawActions.iterator();
            while (it.hasNext()) {
                IPreDrawAction action = it.next();
                action.processAction();
                if (!action.isLoop()) {
                    it.remove();
                }
            }
        }
        render(renderState, gl);
    }

    /**
     * Creates the touch delegate and its dispatcher if needed, adds this scene to the dispatcher and registers the dispatcher
     * as global input processor of this Scene for the given input manager.
     */
    public void registerDefaultGlobalInputProcessors(InputManager inputManager) {
        if (inputManager != null) {
            // Reuses an existing delegate. A new one is built from sceneRoot, so call this only
            // after init().
            if (touchDelegate == null) {
                touchDelegate = new NodeTouchDelegate(sceneRoot);
            }
            // A dispatcher already attached to the delegate is kept; a HitTestDispatcher is
            // created only when none exists.
            if (touchDelegate.getListener() == null) {
                touchDelegate.setListener(new HitTestDispatcher(this));
            }
            touchDelegate.getListener().addListener(this);
            registerGlobalInputProcessor(inputManager, touchDelegate.getListener());
        }
    }

    /**
     * Regisers BaseInputDispatcher as the global input processor representative of this Scene for the given input manager.
     */
    public void registerGlobalInputProcessor(InputManager inputManager, BaseInputDispatcher dispatcher) {
        // A null input manager makes this a no-op.
        if (inputManager != null) {
            inputManager.bindListener(this, dispatcher);
        }
    }

    public void registerPreDrawAction(IPreDrawAction action) {
        synchronized (_preDrawActions) {
            _preDrawActions.addLast(action);
        }
    }

    /**
     * Removes child from the scene.
     * 
     * @param child
     */
    public boolean removeChild(Mesh2 child) {
        return sceneRoot.removeChild(child);
    }

    /**
     * Removes the child at index from the scene
     * 
     * @param index
     */
    public Mesh2 removeChildAt(int index) {
        return sceneRoot.removeChildAt(index);
    }

    /**
     * Clears the current tree, then replaces the camera, a black background and the light list,
     * and turns lighting on. Fog settings and sceneRoot are left as they are.
     */
    public void reset() {
        clearChildren(this);

        camera = new Camera();

        backgroundColor = new ColorValue(0, 0, 0, this);

        // create Lights management object
        lights = new ManagedLightList();

        // Lighting is on by default
        lightingEnabled(true);

    }

    public SceneController sceneController() {
        return this.sceneController;
    }

    public void sceneController(SceneController aSceneController) {
        this.sceneController = aSceneController;
    }

    public RenderNode sceneRoot() {
        return sceneRoot;
    }

    public NodeTouchDelegate touchDelegate() {
        return touchDelegate;
    }

    /**
     * Sets the touchDelegate of this Scene.
     * 
     * @param delegate
     *            the touch delegate to use for this scene.
     */
    public void touchDelegate(NodeTouchDelegate delegate) {
        this.touchDelegate = delegate;
    }

    public void touchable(boolean touchable) {
        sceneRoot.touchable(touchable);
    }

    public boolean touchable() {
        return sceneRoot.touchable();
    }

    /**
     * Unregisters BaseInputDispatcher from the given input manager, if any, and removes this scene from the dispatcher.
     * This procedure supports receiving a null InputManager parameter.
     * 
     * @param inputManager
     * @param dispatcher
     */
    public void unregisterGlobalInputProcessor(InputManager inputManager, BaseInputDispatcher dispatcher) {
        // With a null manager only the unbind is skipped; the scene is still removed from the
        // dispatcher, which must not be null.
        if (inputManager != null) {
            inputManager.removeDispatcher(dispatcher);
        }
        dispatcher.removeListener(this);
    }

    public void unregisterPreDrawAction(IPreDrawAction action) {
        synchronized (_preDrawActions) {
            _preDrawActions.remove(action);
        }
    }

}
