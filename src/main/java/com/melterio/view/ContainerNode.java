/*
 * Keeps an ordered list of child meshes, drawn in list order, and links each child in both
 * directions. Every add or remove sets or clears the child's parent, marks the child's matrices
 * dirty and asks the current scene, if there is one, to rebuild its render queue. A scene set on
 * this node passes down through the override, so nested containers reach every descendant.
 */
package com.melterio.view;

import com.melterio.context.XContext;
import com.melterio.scene.ChildHost;
import com.melterio.scene.Scene;

import java.util.ArrayList;

/**
 * A mesh with ordered children. An added child gets this node as parent and this node's scene, and
 * a scene set here passes down to every child. Changes to the children stale their matrices and
 * the scene's render queue.
 */
public class ContainerNode extends Mesh2 implements ChildHost {
    private ArrayList<Mesh2> children = new ArrayList<Mesh2>();

    public ContainerNode(XContext context) {
        this(context, 0, 0);
    }

    public ContainerNode(XContext context, int numVertices, int numFaces) {
        super(context, numVertices, numFaces);
    }

    /** The live list, in drawing order. */
    public ArrayList<Mesh2> children() {
        return children;
    }

    public void addChild(Mesh2 child) {
        addChildAt(child, children.size());
    }

    public void addChildAt(Mesh2 child, int index) {
        // ArrayList.add throws IndexOutOfBoundsException for an index below 0 or above the size,
        // and it does so before the child is linked.
        children.add(index, child);
        child.parent(this);
        // This is null when this node is not yet in a scene; the child then gets the scene later,
        // through the scene override below.
        child.scene(scene());
        child.setMatricesDirty(true);
        onChildrenChanged();
    }

    @Override
    public Mesh2 getChildAt(int index) {
        return children.get(index);
    }

    @Override
    public int numChildren() {
        return children.size();
    }

    public Mesh2 getChildByName(String name) {
        for (int i = 0; i < children.size(); i++) {
            Mesh2 child = children.get(i);
            // The first match in list order wins. A null name throws on equals.
            if (name.equals(child.name())) {
                return child;
            }
        }
        return null;
    }

    public int getChildIndexOf(Mesh2 child) {
        return children.indexOf(child);
    }

    public boolean removeChild(Mesh2 child) {
        // Only the first occurrence is removed, and detach runs only when one was found.
        boolean removed = children.remove(child);
        if (removed) {
            detach(child);
        }
        return removed;
    }

    public Mesh2 removeChildAt(int index) {
        Mesh2 child = children.remove(index);
        detach(child);
        return child;
    }

    public void clearAllChildren() {
        // Removing from the end shifts no elements, and each child is detached in turn.
        while (!children.isEmpty()) {
            removeChildAt(children.size() - 1);
        }
    }

    /** Called once a frame of animation has been applied; subclasses follow it up. */
    public void onAnimationFrameFinished() {
    }

    @Override
    public void scene(Scene value) {
        super.scene(value);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).scene(value);
        }
    }

    private void detach(Mesh2 child) {
        child.parent(null);
        child.setMatricesDirty(true);
        onChildrenChanged();
    }

    private void onChildrenChanged() {
        if (scene() != null) {
            scene().setRenderQueueDirty();
        }
    }
}
