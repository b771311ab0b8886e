/*
 * Tracks one pointer: a process-wide id, a history of at most 99 pointer events, and two TreeMaps
 * of DispatchingGestureHandler targets ordered by zoom. depthTargets holds the handlers at the
 * deepest zoom registered so far. registerTarget accepts a handler at that zoom or deeper, drops
 * the shallower ones and hands qualifying deferred handlers over to the new one. removeTarget
 * notifies deferred handlers through removePending when the depth falls. PointerEvent.dispatch
 * feeds the history, which the position, node and smoothing queries read.
 */
package com.melterio.input.cursor;

import com.melterio.input.gesture.handler.DispatchingGestureHandler;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class Cursor2
{
    /**
     * Shared by all cursors and advanced under the class lock in nextCursorId, so ids start at 0
     * and each new cursor gets the next value.
     */
    private static long nextId;
    private long cursorId;
    private List history;
    /**
     * Map values are the handler's zoom at insertion; keys are ordered by the comparator, which
     * reads getZoom on each lookup.
     */
    private TreeMap depthTargets;
    private TreeMap deferredTargets;

    public Cursor2()
    {
        this.cursorId = nextCursorId();
        this.history = new ArrayList(100);
        this.depthTargets = new TreeMap(new DepthComparator());
        this.deferredTargets = new TreeMap(new OrderComparator());
    }

    /**
     * The last key has the highest zoom, so with targets at zoom 2 and 5 the depth is 5; an empty
     * map gives 0.
     */
    private float currentDepth()
    {
        return depthTargets.isEmpty()?
                           0 : ((DispatchingGestureHandler)depthTargets.lastKey()).getZoom();
    }

    private static synchronized long nextCursorId()
    {
        return nextId++;
    }

    public final PointerEvent getLatestEvent()
    {
        return history.size() == 0? null : (PointerEvent)history.get(history.size() - 1);
    }

    protected final void addEvent(PointerEvent event)
    {
        history.add(event);
        // Each add that brings the size to 100 removes the oldest event, so at most 99 remain.
        if(history.size() > 99)
        {
            history.remove(0);
        }
    }

    /**
     * True when the handler's zoom is at least the current depth: with depth 3, zoom 2 is
     * unreachable and zoom 3 or 5 is reachable.
     */
    public final boolean isReachable(DispatchingGestureHandler dispatchingGestureHandler)
    {
        float depth = currentDepth();
        return depth == dispatchingGestureHandler.getZoom() ||
               depth <  dispatchingGestureHandler.getZoom();
    }

    public final float getLatestX()
    {
        // With an empty history getLatestEvent returns null, so this and getLatestY throw a
        // NullPointerException.
        return getLatestEvent().getPosX();
    }

    /**
     * Registers a target at its depth; a deeper target replaces the shallower ones
     * and the deferred targets in front of it are handed over to it.
     */
    public final boolean registerTarget(DispatchingGestureHandler dispatchingGestureHandler)
    {
        // Example: with depth 2, a handler at 4 is put, deferred handlers ordering before it are
        // handed over, and every target below 4 is removed; a handler at 1 returns false and
        // changes nothing.
        float currentDepth = currentDepth();
        float newDepth     = dispatchingGestureHandler.getZoom();

        // An empty map has depth 0, so a first handler at zoom 0 takes this branch, while one with
        // a negative zoom such as -1 is rejected.
        if(currentDepth == newDepth)
        {
            this.depthTargets.put(dispatchingGestureHandler, newDepth);
            return true;
        }
        else if(currentDepth < newDepth)
        {
            this.depthTargets.put(dispatchingGestureHandler, dispatchingGestureHandler.getZoom());

            float depth = dispatchingGestureHandler.getZoom();

            if(!deferredTargets.isEmpty())
            {
                // The headMap view holds deferred targets ordering before the new handler, meaning
                // lower zoom, or equal zoom for distinct handlers of lower identity hash.
                for(Iterator iter = deferredTargets.headMap
                        (dispatchingGestureHandler).keySet().iterator();iter.hasNext();)
                {
                    DispatchingGestureHandler next =  (DispatchingGestureHandler)iter.next();
                    // Deferred handlers are handed over only when containsTarget accepts them and
                    // their zoom is not -1.
                    if(containsTarget(next) && next.getZoom() != -1)
                    {
                        next.deferTarget(this, dispatchingGestureHandler);
                    }
                }
            }

            // Removing the head map leaves only targets at the new handler's zoom, which keeps
            // currentDepth equal to that zoom.
            for(Iterator iter = this.depthTargets.headMap
                    (dispatchingGestureHandler).keySet().iterator();iter.hasNext();)
            {
                iter.next();
                iter.remove();
            }

            return true;

        }

        return false;
    }

    public final float getLatestY()
    {
        return getLatestEvent().getPosY();
    }

    /**
     * Scans with equals rather than the comparator; any stored target with zoom -1 makes the
     * answer true for every argument.
     */
    public final boolean containsTarget(DispatchingGestureHandler gestureHandler)
    {
        for(Iterator iter = this.depthTargets.keySet().iterator();iter.hasNext();)
        {
            DispatchingGestureHandler target = (DispatchingGestureHandler)iter.next();
            if(target.equals(gestureHandler) || target.getZoom() == -1)
            {
                return true;
            }
        }

        return false;
    }

    public final Vector3 getPoint()
    {
        return new Vector3(getLatestEvent().getPosX(), getLatestEvent().getPosY());
    }

    public final void addDeferredTarget(DispatchingGestureHandler gestureHandler)
    {
        // Under OrderComparator an equal handler compares as 0, so adding the same handler again
        // replaces its entry.
        this.deferredTargets.put(gestureHandler, gestureHandler.getZoom());
    }

    public final RenderNode getRenderNode()
    {
        return getLatestEvent() != null? this.getLatestEvent().getNode() : null;
    }

    public final void removeDeferredTarget(DispatchingGestureHandler gestureHandler)
    {
        // A linear scan with equals still finds the handler if its zoom changed after insertion,
        // which a comparator-based remove would miss.
        for(Iterator iter = deferredTargets.keySet().iterator();iter.hasNext();)
        {
            if(((DispatchingGestureHandler)iter.next()).equals(gestureHandler))
            {
                iter.remove();
            }
        }
    }

    public final RenderNode getOverlayNode()
    {
        return this.getLatestEvent() != null? this.getLatestEvent().getOverlayNode() : null;
    }

    public final void removeTarget(DispatchingGestureHandler gestureHandler)
    {
        float currentDepth = currentDepth();
        float removedDepth = gestureHandler.getZoom();

        for(Iterator iter = this.depthTargets.keySet().iterator();iter.hasNext();)
        {
            if(((DispatchingGestureHandler)iter.next()).equals(gestureHandler))
            {
                iter.remove();
            }
        }

        // Deferred handlers are notified only when the removed handler's zoom is at or above the
        // old depth, the depth actually fell, and deferred handlers exist.
        if(currentDepth > removedDepth || !(currentDepth > currentDepth())
                                       || deferredTargets.isEmpty())
        {
            return;
        }

        // Deferred targets between the new and the removed depth get notified
        for(Iterator iter = this.deferredTargets.keySet().iterator();iter.hasNext();)
        {
            DispatchingGestureHandler next =  (DispatchingGestureHandler)iter.next();

            // Example: removing the last target at 5 drops the depth to 0, so a deferred handler
            // at 3 is notified (3 < 5 and 0 <= 3), while one at 5 is not.
            if(next.getZoom() < removedDepth && currentDepth() <= next.getZoom())
            {

                next.removePending(this);
            }
        }
    }

    public final long getCursorId()
    {
        return cursorId;
    }

    /**
     * Sums the movement of the events from the last 120 ms and scales it by -0.2.
     */
    public final Vector3 getSmoothedPoint()
    {
        ArrayList buffer = new ArrayList();
        List list = history;
        long pTime = System.currentTimeMillis();

        // Walks newest to oldest and stops at the first event 120 ms old or older.
        for(int i = list.size() - 1; i >= 0 && pTime -
                             ((PointerEvent)list.get(i)).getTimestamp() < 120; i--)
        {
            buffer.add(list.get(i));
        }

        // The buffer runs newest to oldest, so the summed differences equal oldest minus newest
        // position.
        int size = buffer.size();

        float   px = 0;
        float   py = 0;

        float   sx = 0;
        float   sy = 0;

        float   x  = 0;
        float   y  = 0;
        PointerEvent e;
        for(int i = 0; i <size; i++)
        {
             e = (PointerEvent) buffer.get(i);

             x = e.getPosX();
             y = e.getPosY();

             // The first event is its own predecessor, so its difference is zero.
             if(i == 0)
             {
                 px = x;
                 py = y;
             }

             sx += (x - px);
             sy += (y - py);

             px = x;
             py = y;
        }

        // Example: x values 10, 7, 4 (newest first) sum to -6, giving 1.2, i.e. 0.2 times the
        // newest minus the oldest position; an empty buffer gives (0, 0).
        return new Vector3(sx * -0.2f, sy * -0.2f);
    }

    @Override
    public final int hashCode()
    {
        // Hashes the decimal form of the id, so it matches equals, which compares ids only.
        return (cursorId + "").hashCode();
    }

    @Override
    public final String toString()
    {
        // Each history entry is listed with its index, oldest first.
        String msg = "Cursor id=" +   cursorId + "\n" ;

        for(int i = 0; i < history.size(); i++)
        {
            msg += "\t" + i + ": " + history.get(i) + "\n";
        }

        return msg;
    }

    @Override
    public final boolean equals(Object cursor)
    {
        if(cursor instanceof Cursor2)
        {
            return this.cursorId == ((Cursor2)cursor).cursorId;
        }

        return false;
    }

}
