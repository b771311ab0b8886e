/*
 * Lazily created single instance that maps cursor ids to Cursor2 objects in a HashMap with boxed
 * Long keys. findCursor gives null for an unknown id, and putCursor replaces any cursor already
 * stored under that id.
 */
package com.melterio.input.cursor;

import java.util.HashMap;

public final class CursorRegistry
{
    private static CursorRegistry instance = null;
    private HashMap cursors;

    private CursorRegistry()
    {
        this.cursors = new HashMap();
    }

    public static CursorRegistry getInstance()
    {
        if(instance == null)
        {
            return instance = new CursorRegistry();
        }

        return instance;
    }

    public final Cursor2 findCursor(long cursorId)
    {
        return (Cursor2)cursors.get(cursorId);
    }

    public final void putCursor(long cursorId, Cursor2 cursor)
    {
        cursors.put(cursorId, cursor);
    }

    public final Cursor2 removeCursor(long cursorId)
    {
       return (Cursor2)cursors.remove(cursorId);
    }
}
