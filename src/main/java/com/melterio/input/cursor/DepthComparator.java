package com.melterio.input.cursor;

import com.melterio.input.gesture.handler.DispatchingGestureHandler;

import java.util.Comparator;

/**
 * Orders handlers by ascending zoom, giving TreeMap its key order for depth targets.
 */
final class DepthComparator
    implements Comparator
{
    @Override
    public final int compare(Object target1, Object target2)
    {
        DispatchingGestureHandler gestureHandler1 = (DispatchingGestureHandler)target1;
        DispatchingGestureHandler gestureHandler2 = (DispatchingGestureHandler)target2;

        if(gestureHandler1.getZoom() < gestureHandler2.getZoom())
        {
            return -1;
        }
        else if(gestureHandler1.getZoom() > gestureHandler2.getZoom())
        {
            return 1;
        }
        else if(gestureHandler1.equals(gestureHandler2) || gestureHandler1.getZoom()
                                                        != gestureHandler2.getZoom())
        {
            return 0;
        }
        else
        {
            // Distinct handlers with the same zoom are ordered by identity hash, so a TreeMap keeps
            // both instead of treating them as one key, and finds each again.
            return Integer.compare(System.identityHashCode(gestureHandler1),
                                   System.identityHashCode(gestureHandler2));
        }
    }
}
