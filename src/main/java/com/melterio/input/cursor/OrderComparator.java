/*
 * Orders handlers for Cursor2's deferred targets: ascending zoom, 0 for equal handlers, and
 * identity hash for distinct handlers at the same zoom, so a TreeMap keeps both and can find each
 * again.
 */
package com.melterio.input.cursor;

import com.melterio.input.gesture.handler.DispatchingGestureHandler;

import java.util.Comparator;

final class OrderComparator
    implements Comparator
{
    OrderComparator()
    {
    }

    @Override
    public final int compare(Object target1, Object target2)
    {
        DispatchingGestureHandler t1 = (DispatchingGestureHandler)target1;
        DispatchingGestureHandler t2 = (DispatchingGestureHandler)target2;

       if(t1.getZoom() < t2.getZoom())
        {
            return -1;
        }
        else if(t1.getZoom() > t2.getZoom())
        {
            return 1;
        }
        else if(t1.equals(t2) || t1.getZoom()
                                                        != t2.getZoom())
        {
            return 0;
        }
        else
        {
            // Example: two distinct handlers at zoom 2 are ordered by identity hash, while zoom 1
            // against zoom 2 returns -1 above.
            return Integer.compare(System.identityHashCode(t1), System.identityHashCode(t2));
        }
    }

}
