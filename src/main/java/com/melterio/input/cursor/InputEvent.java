/*
 * Base input event holding a value, a target render node, an optional overlay node, a short state
 * and a consumable flag. The one-argument constructor goes through the private one to make a
 * consumable event with no node. State starts at 1, and NodeTouchDelegate moves it to 2 and 3.
 * dispatch does nothing here, and PointerEvent overrides it.
 */
package com.melterio.input.cursor;

import com.melterio.input.TimestampedValue;
import com.melterio.view.RenderNode;

public class InputEvent
    extends TimestampedValue
{
    private RenderNode node;
    private RenderNode overlayNode;
    private short state;
    private boolean consumable;

    public InputEvent(Object value)
    {
       this(value, (byte) 0);
    }

    /**
     * The byte parameter only gives this constructor a distinct signature; its value is ignored.
     */
    private InputEvent(Object value, byte x)
    {
        this(value, null, true);
    }

    public InputEvent(Object value, RenderNode renderNode, boolean consumable)
    {
        super(value);
        this.node = renderNode;
        this.consumable = consumable;
        // Every event starts in state 1, the state NodeTouchDelegate moves to 2 when the event's
        // node matches.
        this.state = 1;
    }

    public final void setNode(RenderNode node)
    {
        this.node = node;
    }

    public void dispatch()
    {
    }

    /**
     * The sender given to the constructor, e.g. the gesture handler of a gesture event.
     */
    public final Object getTarget()
    {
        return getValue();
    }

    public final RenderNode getNode()
    {
        return node;
    }

    public final boolean hasNode()
    {
        return node != null;
    }

    public final void setState(short state)
    {
        this.state = state;
    }

    public final short getState()
    {
        return state;
    }

    public final boolean isConsumable()
    {
        return consumable;
    }

    public final void setOverlayNode(RenderNode renderNode)
    {
        this.overlayNode = renderNode;
    }

    public final RenderNode getOverlayNode()
    {
        return overlayNode;
    }
}
