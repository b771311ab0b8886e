/*
 * Collects every touchable render node whose bounds a screen ray crosses into a RenderNodeList,
 * each with its distance from the ray start. hitTestScene and hitTestView store the scene, build a
 * RayHit from the screen x and y with SineEase.screenToRay, and start the recursive hitTestNode at
 * the scene root or at the given container. hitTestNode tests one node and then descends into the
 * visible children of ChildHost nodes whose delegate is enabled. minDepth is passed down and
 * returned but never lowered, so every hit is added, not just the nearest.
 */
package com.melterio.input.adapter;

import com.melterio.easing.SineEase;
import com.melterio.scene.ChildHost;
import com.melterio.scene.Scene;
import com.melterio.scene2.Ray;
import com.melterio.scene2.RayHit;
import com.melterio.scene2.RenderNodeList;
import com.melterio.value.Vector3;
import com.melterio.view.ContainerNode;
import com.melterio.view.Mesh2;
import com.melterio.view.RenderNode;

import java.util.ArrayList;

import junit.framework.Assert;

public final class HitTester
{
    /**
     * Scene of the latest hitTestScene or hitTestView call; hitTestScene reads its root from here.
     */
    private Scene scene;

    private float hitTestNode(RenderNode renderNode, RayHit rayHit, RenderNodeList container, float minDepth, Ray ray, boolean global)
    {
        // Returning here also skips the node's whole subtree, because the child loop comes after
        // this check.
        if(!renderNode.enable() || !renderNode.touchable() || renderNode.touchDelegate() == null)
        {
            return minDepth;
        }

        Ray worldRay;

        // When the node's own scene has a camera, the ray is rebuilt through that camera from
        // rayHit's stored values; otherwise the ray handed in by the caller is used.
        if(renderNode.scene().camera() != null)
        {
            Scene nodeScene = renderNode.scene();
            if(renderNode.scene().camera() != null)
            {
                float eventX = rayHit.getDistance();
                float eventY = rayHit.getScale();

                worldRay = SineEase.screenToRay(nodeScene, renderNode.scene().camera(), eventX, eventY);
            }
            else
            {
                worldRay = rayHit.getRay();
            }
        }
        else
        {
            worldRay = ray;
        }

        // A global matrix whose inverse is the identity needs no transform, so the world ray is
        // tested directly; otherwise transformRay maps it into the node's local space.
        boolean identity = renderNode.getGlobalMatrix().inverse().isIdentity();
        Ray localRay;
        if(identity)
        {
            localRay = worldRay;
        }
        else
        {
            localRay = NodeTouchDelegate.transformRay(worldRay, renderNode);
        }

        Vector3 hit = renderNode.touchDelegate().hitTestBounds(localRay);

        if(hit != null)
        {
            // The hit comes back in local coordinates, so it is moved to world space before its
            // distance to the world ray start is measured.
            hit.accept(renderNode.getGlobalMatrix());

            // Distances are measured from worldRay's start, the same ray the children receive, so
            // entries in the list can be compared.
            container.addNode(renderNode, hit.minus(worldRay.getStart()).length());
        }

        if(renderNode instanceof ChildHost && renderNode.touchDelegate().isEnabled())
        {
            for(Mesh2 child : (ArrayList<Mesh2>) ((ContainerNode)renderNode).children())
            {
                if(child.isVisible())
                {
                    // Children get worldRay, not the original ray, so each level starts from the
                    // ray recomputed above.
                    minDepth = hitTestNode(child, rayHit, container, minDepth, worldRay, global);
                }
            }
        }
        return minDepth;
    }

    public final RenderNodeList hitTestScene(Scene s, float x, float y)
    {
        // A null scene fails the assertion with junit's AssertionFailedError before any state is
        // changed.
        junit.framework.Assert.assertNotNull(s);
        this.scene = s;
        RenderNodeList result = new RenderNodeList();
        RayHit rayHit = new RayHit(x, y, SineEase.screenToRay(s, s.camera(), x, y));

        hitTestNode(this.scene.sceneRoot(), rayHit, result, Float.MAX_VALUE, rayHit.getRay(), true);

        return result;
    }

    public final RenderNodeList hitTestView(ContainerNode n, float x, float y)
    {
        // Both the container and its scene must be non-null, since the scene supplies the camera
        // for the screen ray.
        junit.framework.Assert.assertNotNull(n);
        junit.framework.Assert.assertNotNull(n.scene());

        scene = n.scene();
        RenderNodeList result = new RenderNodeList();
        RayHit rayHit = new RayHit(x, y, SineEase.screenToRay(scene, scene.camera(), x, y));
        // Starts from n, so only n and its subtree are tested.
        hitTestNode(n, rayHit, result, Float.MAX_VALUE, rayHit.getRay(), true);

        return result;
    }
}
