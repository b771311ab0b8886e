/*
 * Input event at a screen position with an action code and an optional Cursor2, storing its
 * InputQueue as the event value. dispatch appends the event to its cursor's history, which
 * Cursor2's latest-event, position and smoothing queries read.
 */
package com.melterio.input.cursor;

import com.melterio.input.queue.InputQueue;

public abstract class PointerEvent
    extends InputEvent
{
    private float posX;
    private float posY;
    private Cursor2 cursor;
    private int action;

    public PointerEvent(InputQueue inputQueue, float posX, float posY,
                        int action, Cursor2 cursor)
    {
        // The one-argument constructor makes the event consumable, with no node and state 1.
        super(inputQueue);
        this.action = action;
        this.posX = posX;
        this.posY = posY;
        this.cursor = cursor;
    }

    public final Cursor2 getCursor()
    {
        return this.cursor;
    }

    public final float getPosX()
    {
        return posX;
    }

    public final float getPosY()
    {
        return posY;
    }

    public final int getAction()
    {
        return action;
    }

    @Override
    public String toString()
    {
        return super.toString() + ";  PosX: " + posX + " PosY: " + posY + " InputSource: " + getValue();
    }

    @Override
    public final void dispatch()
    {
        super.dispatch();
        if(cursor != null)
        {
            // Events without a cursor are dispatched but recorded nowhere.
            cursor.addEvent(this);
        }
    }

}
