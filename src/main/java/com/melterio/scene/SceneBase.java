/*
 * Builds and draws a scene's frame. render() rebuilds a flat render queue from rootChildren() and
 * the post view only while the queue is flagged dirty. It then tells the camera when the viewport
 * size changes and refreshes the world uniform values when flagged. Last, it draws the queue.
 * render casts this to Scene for the camera, root and lights, so it expects a Scene, which also
 * supplies rootChildren and getPostView. Callers raise the two flags through setRenderQueueDirty
 * and setNeedUpdateWorldUniform.
 */
package com.melterio.scene;

import com.melterio.gl.GlState;
import com.melterio.render.RenderQueue;
import com.melterio.render.RenderState;
import com.melterio.shader.GlobalUniforms;
import com.melterio.shader.UniformType;
import com.melterio.shader.UniformType2;
import com.melterio.value.ColorValue;
import com.melterio.value.Vec3Value;
import com.melterio.view.ContainerNode;
import com.melterio.view.Mesh2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class SceneBase {

    /**
     * Last viewport size render saw; both start at 0.
     */
    private float width;
    private float height;

    /**
     * True until the next render rebuilds the queue; it starts true so the first frame builds one.
     */
    private boolean renderQueueDirty = true;
    private RenderQueue renderQueue = new RenderQueue();
    private boolean needUpdateWorldUniform = true;

    private GlobalUniforms worldParam = new GlobalUniforms();
    /**
     * One slot per entry of worldParam, at the same index; render fills only the slots from
     * getTransformCount upward.
     */
    public Object[] mWorldUniformDataValue = new Object[worldParam.capacity()];

    public SceneBase() {
        renderQueueDirty = true;
        needUpdateWorldUniform = true;
    }

    /**
     * Adds nodes depth first, each container before its children, and skips the whole subtree of
     * an invisible node. For example, visible container A with a visible child B and a hidden
     * child C queues A, then B. A leaf without a material throws IllegalStateException.
     */
    private void addToRenderQueue(Mesh2 spatial) {
        if (spatial == null) {
            return;
        }
        if (!spatial.isVisible()) {
            return;
        }
        if (spatial instanceof ContainerNode) {
            ArrayList arrayList = ((ContainerNode) spatial).children();
            renderQueue.add(spatial);
            for (int i = 0; i < arrayList.size(); i++) {
                addToRenderQueue((Mesh2) arrayList.get(i));
            }
        } else if (spatial instanceof Mesh2) {
            if (spatial.getMaterial() == null) {
                throw new IllegalStateException("No material is set for Geometry: "
                        + spatial.name());
            }
            renderQueue.add(spatial);
        }
    }

    /**
     * Returns null here; Scene returns its root's children.
     */
    ArrayList rootChildren() {
        return null;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Null here means no post view; addToRenderQueue ignores null.
     */
    public Mesh2 getPostView() {
        return null;
    }

    public float getWidth() {
        return width;
    }

    public GlobalUniforms getWorldParam() {
        return worldParam;
    }

    public void render(RenderState state, GL10 gl) {
        // The queue shows the graph as it was at the last rebuild; later changes appear only after
        // setRenderQueueDirty.
        if (renderQueueDirty) {
            renderQueue.clear();
            ArrayList arrayList = rootChildren();
            for (int i = 0; i < arrayList.size(); i++) {
                addToRenderQueue((Mesh2) arrayList.get(i));
            }
            // Added after all root children, so the post view is queued last.
            addToRenderQueue(getPostView());

            renderQueueDirty = false;
        }

        // state.width and state.height are the viewport size, and the camera is told only when they
        // change. For example, a 1080x1920 state sets the viewport once; later frames of that size
        // skip this block. width and height start at 0, so the first nonzero size always applies.
        // Every node is marked dirty so its uniforms derived from the camera are rebuilt.
        if (state.width != width || state.height != height) {
            Scene scene = (Scene) this;
            scene.camera().setViewport(state.width, state.height);
            scene.sceneRoot().setMatricesDirty(true);
            if (getPostView() != null) getPostView().setMatricesDirty(true);
            width = state.width;
            height = state.height;
        }

        if (needUpdateWorldUniform) {
            // Indices below getTransformCount are skipped; each remaining slot is filled by its
            // uniform name, and names not listed in the switch leave their slot untouched.
            for (int i = worldParam.getTransformCount(); i < worldParam.capacity(); i++) {
                UniformType name = worldParam.getName(i);
                UniformType2 type = worldParam.getType(i);
                Scene scene = (Scene) this;
                switch (name) {
                    case ViewMatrix: {
                        GlState.setUniformValue(type, mWorldUniformDataValue, i,
                                scene.camera().getViewMatrix());
                        break;
                    }
                    case ProjectionMatrix: {
                        GlState.setUniformValue(type, mWorldUniformDataValue, i,
                                scene.camera().getProjectionMatrix());
                        break;
                    }
                    case LightPosition: {
                        // The light uniforms read only the light at index 0, so lights() must hold
                        // at least one light.
                        Vec3Value pos = scene.lights().get(0).position;
                        GlState.setUniformValue(type, mWorldUniformDataValue, i, pos.toArray());
                        break;
                    }
                    case LightColor: {
                        ColorValue color = scene.lights().get(0).diffuse;
                        GlState.setUniformValue(type, mWorldUniformDataValue, i, color.toFloatArray());
                        break;
                    }
                    case LightDirection: {
                        Vec3Value direction = scene.lights().get(0).direction;
                        GlState.setUniformValue(type, mWorldUniformDataValue, i, direction.toArray());
                        break;
                    }
                    case AmbientLightColor: {
                        ColorValue color = scene.lights().get(0).ambient;
                        GlState.setUniformValue(type, mWorldUniformDataValue, i, color.toFloatArray());
                        break;
                    }
                    case CameraPosition: {
                        GlState.setUniformValue(type, mWorldUniformDataValue, i, scene.camera().eye);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Values stay as computed until setNeedUpdateWorldUniform(true) is called again.
            needUpdateWorldUniform = false;
        }

        // Draws the queued nodes, passing this scene along with the state.
        renderQueue.renderAll(this, state);
    }

    public void setNeedUpdateWorldUniform(boolean needUpdateWorldUniform) {
        this.needUpdateWorldUniform = needUpdateWorldUniform;
    }

    /**
     * Makes the next render rebuild the queue.
     */
    public void setRenderQueueDirty() {
        this.renderQueueDirty = true;
    }
}
