/*
 * Maps cursor input onto abstract gesture hooks and keeps per-cursor lists that subclasses query.
 * While replaying Update for cursors given to deferTarget and End for cursors given to
 * removePending, onInputEvent points each cursor's latest event at the current event's overlay
 * node, so the hooks hit-test against it. onInputEventEnd then records a started cursor in
 * activeTargets and trackedTargets and enrols this handler with addDeferredTarget; a release
 * undoes the active entry. getPendingTargetList and getActiveTargetList split those cursors by
 * whether they currently hold this handler as a target.
 */
package com.melterio.input.gesture.handler;

import com.melterio.easing.SineEase;
import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.cursor.PointerEvent;
import com.melterio.scene.Scene;
import com.melterio.scene2.GeometryUtils;
import com.melterio.scene2.RingDeque;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Before each input event is handled, queued updates and ends for other cursors are replayed; then
 * the event is dispatched by its action.
 */
public abstract class DispatchingGestureHandler extends GestureHandler{
	
	/**
	 * Cursors queued by removePending for an onGestureEnd replay; emptied through pollHead at the
	 * next onInputEvent, and deferTarget takes a cursor back out.
	 */
	private RingDeque pendingEvents;
	/**
	 * Keys are cursors given to deferTarget; each gets one onGestureUpdate at the next
	 * onInputEvent, after which the map is cleared.
	 */
	private HashMap pendingTargets;
	
	/**
	 * Grown on action 0 and shrunk on action 2 in onInputEventEnd.
	 */
	private List activeTargets;
	/**
	 * Added on action 0 in onInputEventEnd, removed on action 2 in onInputEvent.
	 */
	private ArrayList trackedTargets;
	
	/**
	 * Priority key for comparePriority; only the constructor and resetZoom assign it, both to 1.
	 */
	private float zoom;
	
	public DispatchingGestureHandler(){this((byte)0);}
	
	public DispatchingGestureHandler(byte b){
		super(b);
		pendingEvents = new RingDeque();
		pendingTargets = new HashMap();
		activeTargets = new ArrayList();
		trackedTargets = new ArrayList();
		zoom = 1;
	}
	
	/**
	 * Casts a ray from the cursor's latest screen position through the camera of the cursor's own
	 * node's scene and intersects it with the plane given by face and point; TapTracker passes
	 * normal (0,0,1) and its previous point. Returns null if both this and the overlay retry miss.
	 */
	public static Vector3 hitTest(Scene scene, Vector3 face, Vector3 point, Cursor2 cursor){
		Vector3 newPoint = GeometryUtils.intersectRay(SineEase.screenToRay(
			scene,
			cursor.getRenderNode().scene().camera(),
			cursor.getLatestX(),
			cursor.getLatestY()
		), face, point);
		RenderNode overlayNode = cursor.getLatestEvent().getOverlayNode();
		
		//retry on the overlay node's camera if the cursor's own node gave no hit
		if(newPoint==null &&
			overlayNode!=cursor.getRenderNode() &&
			overlayNode!=null){
			newPoint = GeometryUtils.intersectRay(SineEase.screenToRay(
				scene,
				overlayNode.scene().camera(),
				cursor.getLatestX(),
				cursor.getLatestY()
			), face, point);
		}
		return newPoint;
	};
	
	/**
	 * Same fallback as hitTest, but the node's touchDelegate does the hit test, so the result
	 * comes from that node rather than from a plane; null when both the node and the overlay node
	 * miss.
	 */
	public static Vector3 hitTestNode(Scene scene, RenderNode node, Cursor2 cursor){
		Vector3 newPoint = node.touchDelegate().hitTest(SineEase.screenToRay(
			scene,
			node,
			cursor
		));
		RenderNode overlayNode = cursor.getLatestEvent().getOverlayNode();
		
		if(newPoint==null &&
			overlayNode != node &&
			overlayNode != null){
			newPoint = cursor.getLatestEvent().getOverlayNode().touchDelegate().hitTest(
				SineEase.screenToRay(
					scene,
					overlayNode,
					cursor
				)
			);
		}
		return newPoint;
	};
	
	/**
	 * Orders by zoom: lower zoom gives -1, higher gives 1, and any handler that is not a
	 * DispatchingGestureHandler gives 1. Equal zoom gives 0 only when equals(other); two distinct
	 * handlers both at zoom 1 each return -1 against the other.
	 */
	@Override
	public final int comparePriority(GestureHandler other){
		int priority = -1;
		if(other instanceof DispatchingGestureHandler){
			if(zoom < ((DispatchingGestureHandler)other).zoom){
				priority = -1;
			}else if(zoom > ((DispatchingGestureHandler)other).zoom){
				priority = 1;
			}else if(equals(other) || zoom != ((DispatchingGestureHandler)other).zoom){
				priority = 0;
			}
		}else{
			priority = 1;
		}
		return priority;
	}
	
	/**
	 * Queues the cursor once for an onGestureEnd replay and cancels any pending update for it;
	 * deferTarget does the reverse, so whichever of the two is called last decides the replay.
	 */
	public final void removePending(Cursor2 cursor){
		if(!pendingEvents.contains(cursor)) pendingEvents.addLast(cursor);
		if(pendingTargets.containsKey(cursor)) pendingTargets.remove(cursor);
	}
	
	/**
	 * Start, Move and Release get the current event's own cursor for actions 0, 1 and 2; Update
	 * and End get replayed cursors whose latest event temporarily carries the current event's
	 * overlay node.
	 */
	public abstract void onGestureStart(Cursor2 activeTarget, PointerEvent pointerEvent);
	public abstract void onGestureMove(Cursor2 activeTarget, PointerEvent moveEvent);
	public abstract void onGestureUpdate(Cursor2 activeTarget);
	public abstract void onGestureEnd(Cursor2 activeTarget);
	public abstract void onGestureRelease(Cursor2 activeTarget, PointerEvent releaseEvent);
	
	/**
	 * Only cursor PointerEvents with a node are accepted, because onInputEvent and onInputEventEnd
	 * cast straight to that type.
	 */
	@Override
	public final boolean accepts(InputEvent e) {
		return (e instanceof PointerEvent && e.hasNode());
	}
	
	@Override
	protected final void onInputEvent(InputEvent e){
		PointerEvent pointerEvent = (PointerEvent)e;
		
		Cursor2 activeTarget = pointerEvent.getCursor();
		
		//update deferred targets against the node of this event
		Iterator itt = pendingTargets.keySet().iterator();
		while(itt.hasNext()){
			Cursor2 target = (Cursor2)itt.next();
			RenderNode node = target.getOverlayNode();
			// Point the deferred cursor at this event's overlay node for the hook's hit tests,
			// then restore the node read just before.
			target.getLatestEvent().setOverlayNode(e.getOverlayNode());
			
			onGestureUpdate(target);
			
			target.getLatestEvent().setOverlayNode(node);
		}
		// Cleared after the loop, so each deferred cursor is updated once for this incoming event
		// and not again.
		pendingTargets.clear();
		
		//send missed events
		while(!pendingEvents.isEmpty()){
			Cursor2 target = (Cursor2)pendingEvents.pollHead();
			RenderNode node = target.getOverlayNode();
			target.getLatestEvent().setOverlayNode(e.getOverlayNode());
			
			onGestureEnd(target);
			
			target.getLatestEvent().setOverlayNode(node);
		}
		
		//process pointerEvent for corresponding Cursor2
		switch(pointerEvent.getAction()){
			case 0:
				onGestureStart(activeTarget, pointerEvent);
				break;
			case 1:
				onGestureMove(activeTarget, pointerEvent);
				break;
			case 2:
				onGestureRelease(activeTarget, pointerEvent);
				
				//clean any lingering targets
				releaseAll(activeTarget);
				trackedTargets.remove(activeTarget);
				break;
		}
	}
	
	@Override
	public final void onInputEventEnd(InputEvent e){
		PointerEvent pointerEvent = (PointerEvent)e;
		
		Cursor2 activeTarget = pointerEvent.getCursor();
		
		//process pointerEvent for corresponding Cursor2
		switch(pointerEvent.getAction()){
			case 0:
				// No duplicate check; two starts for one cursor list it twice, and each action 2
				// removes one copy.
				activeTargets.add(activeTarget);
				trackedTargets.add(activeTarget);
				// Enrols this handler on the cursor; the release branch below undoes it.
				activeTarget.addDeferredTarget(this);
				break;
			case 2:
				activeTargets.remove(activeTarget);
				
				activeTarget.removeDeferredTarget(this);
				break;
		}
	}
	
	/**
	 * True only when every cursor is reachable for this handler; an empty array gives true, since
	 * 0 equals 0.
	 */
	protected final boolean allReachable(Cursor2... targets){
		int i = 0;
		int acceptCount = 0;
		for(; i < targets.length; i++){
			if(targets[i].isReachable(this)) acceptCount++;
		}
		return acceptCount == targets.length;
	}
	
	/**
	 * Registers every cursor even after one fails, then reports whether all succeeded; an empty
	 * array gives true.
	 */
	protected final boolean registerAll(Cursor2... targets){
		int i = 0;
		int acceptCount = 0;
		for(; i < targets.length; i++){
			if(targets[i].registerTarget(this)) acceptCount++;
		}
		return acceptCount == targets.length;
	}
	
	protected final void releaseAll(Cursor2... targets){
		int i = 0;
		for(; i < targets.length; i++){
			targets[i].removeTarget(this);
		}
	}
	
	/**
	 * 
	 * @return An array of pending {@link Cursor2}s
	 * @see #getPendingTargetList()
	 */
	public final Cursor2[] getPendingTargets(){
		List list = getPendingTargetList();
		return (Cursor2[])list.toArray(new Cursor2[list.size()]);
	}
	
	/**
	 * Tracked cursors for which containsTarget(this) holds, in start order; a cursor started twice
	 * appears twice.
	 */
	public final List getPendingTargetList(){
		List result = new ArrayList();
		Iterator i = trackedTargets.iterator();
		while(i.hasNext()){
			Cursor2 next = (Cursor2)i.next();
			if(next.containsTarget(this)) result.add(next);
		}
		return result;
	}
	
	/**
	 * 
	 * @return A list of active {@link Cursor2}s
	 * @see #getActiveTargets()
	 */
	public final List getActiveTargetList(){
		List result = new ArrayList();
		Iterator i = activeTargets.iterator();
		while(i.hasNext()){
			Cursor2 next = (Cursor2)i.next();
			if(!next.containsTarget(this)){
				if(next.isReachable(this)){
					result.add(next);
				}
			}
		}
		return result;
	}
	
	public final Cursor2[] getActiveTargets(){
		List list = getActiveTargetList();
		return (Cursor2[])list.toArray(new Cursor2[list.size()]);
	}
	
	/**
	 * Every started cursor, registered or not; with none started the array is empty, so
	 * allReachable(getTargets()) is true.
	 */
	public final Cursor2[] getTargets(){
		return (Cursor2[])activeTargets.toArray(new Cursor2[activeTargets.size()]);
	}
	
	/**
	 * Schedules an onGestureUpdate replay for the cursor and cancels any queued onGestureEnd for
	 * it; the carrier is stored as the map value.
	 */
	public final void deferTarget(Cursor2 target, DispatchingGestureHandler carrier){
		pendingTargets.put(target, carrier);
		if(pendingEvents.contains(target)) pendingEvents.remove(target);
	}
	
	/**
	 * Overridden only to make it final; events still reach every listener through GestureHandler's
	 * loop.
	 */
	@Override
	protected final void notifyListeners(com.melterio.input.gesture.PointerEvent e){
		super.notifyListeners(e);
	}
	
	@Override
	public int compareTo(Object o) {
		return comparePriority((GestureHandler)o);
	}
	
	public final float getZoom(){return zoom;}
	
	public final void resetZoom(){zoom = 1;}
}
