/*
 * Gives one render node its touch handling. The constructor registers itself as the node's touch
 * delegate and builds an InputDispatcher filter, a class-keyed listener registry and a HitTester.
 * hitTest(Ray) tests the node's bounds in local space, then asks each child's delegate in turn and
 * keeps the closest point. processInputEvent sets the state of events aimed at this node to 2,
 * hands pointer events to the registry and other events to the filters in order, then turns a
 * consumable event still in state 2 into state 3. The Scene and view hit tests forward to
 * HitTester and return null for null input.
 */
package com.melterio.input.adapter;

import com.melterio.easing.SineEase;
import com.melterio.math.Matrix2;
import com.melterio.input.InputDispatcher;
import com.melterio.input.InputListenerRegistry;
import com.melterio.input.InputProcessor;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.dispatch.HitTestDispatcher;
import com.melterio.input.gesture.GestureFilter;
import com.melterio.input.gesture.PointerEvent;
import com.melterio.input.gesture.handler.GestureHandler;
import com.melterio.scene.Scene;
import com.melterio.scene2.Ray;
import com.melterio.scene2.RayHit;
import com.melterio.scene2.RenderNodeList;
import com.melterio.value.Vector3;
import com.melterio.view.ContainerNode;
import com.melterio.view.Mesh2;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.Iterator;

public final class NodeTouchDelegate
    implements GestureFilter, InputProcessor
{
    /**
     * Classes of gesture handlers passed to addListener(GestureHandler), each stored once;
     * hasHandler reads this list.
     */
    private ArrayList handledClasses;
    private InputListenerRegistry registry;
    private HitTestDispatcher listener;
    /**
     * Processors run in insertion order for non-pointer events; the constructor adds touchHandler
     * first.
     */
    private ArrayList filters;
    private HitTester hitTester;
    private RenderNode node;
    private InputDispatcher touchHandler;
    /**
     * enabled gates descent into children both here and in HitTester; attached is set by the
     * constructor and required for the node's own bounds test in hitTest(Ray).
     */
    private boolean enabled = true;
    private boolean attached;

    public NodeTouchDelegate(RenderNode node)
    {
        this.node = node;
        // Registering on the node is what lets HitTester's touchDelegate() check pass for this
        // node.
        this.node.touchDelegate(this);
        this.attached = true;
        handledClasses = new ArrayList(5);
        filters = new ArrayList(3);
        touchHandler = new InputDispatcher(this.node);
        addFilter(touchHandler);
        registry = new InputListenerRegistry();
        hitTester = new HitTester();
    }

    /**
     * Builds a new Ray from the argument and transforms it by the inverse of the node's global
     * matrix, mapping a world ray into the node's local space for bounds tests.
     */
    public static Ray transformRay(Ray ray, RenderNode node)
    {
        Matrix2 localMatrix = node.getGlobalMatrix().inverse();
        Ray localRay = new Ray(ray);
        localRay.transform(localMatrix);
        return localRay;
    }

    private synchronized void addFilter(InputProcessor inputProcessor)
    {
        filters.add(inputProcessor);
    }

    public final RenderNodeList hitTest(Scene scene, float x, float y)
    {
        return this.hitTester != null &&
               scene != null? hitTester.hitTestScene(scene, x, y): null;
    }

    public final RenderNodeList hitTestView(ContainerNode viewNode, float x, float y)
    {
        return this.hitTester != null &&
               viewNode != null? hitTester.hitTestView(viewNode, x, y) : null;
    }

    /**
     * Returns the world-space hit closest to the ray start among this node and, recursively, its
     * children's delegates, or null when nothing is hit.
     */
    public final Vector3 hitTest(Ray ray)
    {
        float min = Float.MAX_VALUE;
        Vector3 point = null;

        if(this.node.enable() && attached)
        {
            Ray localRay;

            if(node.scene() != null)
            {
                Scene scene = node.scene();
                RenderNode node = this.node;
                Vector3  direction = ray.getDirection();
                // The RayHit is built from the direction's x and the scene height minus its y, and
                // the ray is then rebuilt from it through the scene camera when one exists.
                RayHit rayHit = new RayHit(direction.x, scene.getHeight() - direction.y, ray);

                if(node.scene().camera() != null)
                {
                    float x = rayHit.getDistance();
                    float y = rayHit.getScale();

                    localRay = SineEase.screenToRay(scene, scene.camera(), x, y);
                }
                else
                {
                    localRay = rayHit.getRay();
                }
            }
            else
            {
                localRay = ray;
            }

            // Bounds are tested in local space, so the ray is transformed first and the hit point
            // is mapped back with the global matrix below.
            point = this.hitTestBounds(transformRay(localRay, node));

            if(point != null)
            {
                point.accept(this.node.getGlobalMatrix());
                float dist = point.minus(localRay.getStart()).length();

                // For a finite distance such as 5, 5 - 0.1 is below Float.MAX_VALUE, so min
                // becomes 5; an infinite or NaN distance fails the test and drops the point.
                if(dist - 0.1f < Float.MAX_VALUE)
                {
                    min = dist;
                    // Every branch replaces ray with localRay, so the children below are tested
                    // against the same recomputed ray.
                    ray = localRay;
                }
                else
                {
                    point = null;
                    ray = localRay;
                }
            }
            else
            {
                ray = localRay;
            }
        }

        // The nearest hit among the node and its children wins
        if(enabled && node instanceof ContainerNode)
        {
            // Children without a touch delegate are skipped; each child's hitTest recurses into
            // its own children.
            for(Mesh2 child : (ArrayList<Mesh2>) ((ContainerNode)node).children())
            {
                if(child.touchDelegate() != null)
                {
                    Vector3 childPoint = child.touchDelegate().hitTest(ray);

                    if(childPoint != null)
                    {
                        float dist = childPoint.minus(ray.getStart()).length();
                        // Strict less-than keeps the earlier point on a tie, so the node's own hit
                        // beats a child at equal distance.
                        if(dist < min)
                        {
                            point = childPoint;
                            min = dist;
                        }
                    }
                }
            }
        }

        return point;
    }

    /**
     * The handler goes to touchHandler, and its class is recorded once for hasHandler.
     */
    public final void addListener(GestureHandler gestureHandler)
    {
        this.touchHandler.addListener(gestureHandler);
        Class gestureHandlerClass = gestureHandler.getClass();

        if(!this.handledClasses.contains(gestureHandlerClass))
        {
            this.handledClasses.add(gestureHandlerClass);
        }
    }

    public final void setListener(HitTestDispatcher listener)
    {
        this.listener = listener;
    }

    public final void addListener(Class gestureHandlerClass, GestureFilter filter)
    {
        // These class-keyed listeners are the ones reached by accept when a pointer event arrives.
        this.registry.addListener(gestureHandlerClass, filter);

    }

    public final void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public final boolean accept(PointerEvent event)
    {
        // The registry gets the event, and the result is false whatever the listeners do.
        this.registry.dispatchEvent(event);
        return false;
    }

    public final boolean hasHandler(Class gestureHandlerClass)
    {
       return this.handledClasses.contains(gestureHandlerClass);
    }

    public final HitTestDispatcher getListener()
    {
        return listener;
    }

    public final Vector3 hitTestBounds(Ray ray)
    {
        // A node without bounds is never hit, so the result is null.
        return this.node.hasBounds()? this.node.getBounds().intersect(ray) : null;
    }

    @Override
    public final boolean processInputEvent(InputEvent inputEvent)
    {
        // An event already in state 3 is left alone; otherwise an event whose node is this node
        // goes from its initial state 1 to 2.
        if(inputEvent.getState() != 3 && inputEvent.getNode().equals(this.node))
        {
            inputEvent.setState((short) 2);
        }

        if(this.node.enable())
        {
            // Pointer events reach only the registry, so the filters, touchHandler included, see
            // only other input events.
            if(inputEvent instanceof PointerEvent)
            {
                this.accept((PointerEvent) inputEvent);
            }
            else
            {
                Iterator iter = this.filters.iterator();
                while(iter.hasNext())
                {
                    InputProcessor inputProcessor = (InputProcessor) iter.next();
                    inputProcessor.processInputEvent(inputEvent);
                }
            }
        }

        // Only consumable events move from 2 to 3; a non-consumable event keeps state 2.
        if(inputEvent.isConsumable() && inputEvent.getState() == 2)
        {
            inputEvent.setState((short) 3);
        }

        // Always returns false, so callers cannot learn from the result whether the event was
        // handled.
        return false;
    }
}
