/*
 * Concrete PointerEvent whose clone makes a new event with the same queue, position, action and
 * cursor.
 */
package com.melterio.input.cursor;

import com.melterio.input.queue.InputQueue;

public final class PointerEventCopy extends PointerEvent
{
    public PointerEventCopy(InputQueue queue, float x, float y, int action, Cursor2 cursor)
    {
        super (queue, x, y, action, cursor);
    }

    @Override
    public final Object clone()
    {
        // The copy gets state 1, no node or overlay node, and consumable set, because only the
        // constructor fields are copied.
        return new PointerEventCopy((InputQueue)this.getValue(), this.getPosX(),
                this.getPosY(),  this.getAction(), this.getCursor());
    }
}
