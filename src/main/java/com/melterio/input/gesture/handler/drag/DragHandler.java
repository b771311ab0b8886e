/*
 * Reports a single-cursor drag to listeners as DragEvents. onGestureStart registers the cursor and
 * stores its point as anchor, sending type 0 with chain state 3, but only while no cursor is
 * registered and every started cursor is reachable. Moving that cursor more than threshold from
 * anchor cancels the drag through cancelDrag and releases the cursor. Releasing it hands the drag
 * to the first active cursor when possible and otherwise cancels it. anchor is set only in
 * onGestureStart, so the distance checks depend on a start having run first.
 */
package com.melterio.input.gesture.handler.drag;

import com.melterio.easing.SineEase;
import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.PointerEvent;
import com.melterio.input.gesture.handler.DispatchingGestureHandler;
import com.melterio.scene.Scene;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

public class DragHandler extends DispatchingGestureHandler{
	
	/**
	 * Largest anchor-to-point distance still treated as in place: a distance of 18 keeps the drag,
	 * while 18.5 cancels it in onGestureMove.
	 */
	private float threshold;
	
	private Vector3 anchor;
	private Scene scene;
	
	public DragHandler(Scene scene){this(scene,(byte)0);}
	
	/**
	 * Each private constructor forwards to the next; only the short overload sets the scene, a
	 * threshold of 18 and zoom 1.
	 */
	private DragHandler(Scene scene, byte b){
		this(scene, '\0');
	}
	
	private DragHandler(Scene scene, char c){
		this(scene, (short)0);
	}
	
	private DragHandler(Scene scene, short s){
		super((byte)0);
		this.scene = scene;
		threshold = 18;
		resetZoom();
	}
	
	/**
	 * Sends a type 2 DragEvent with chain state 5 when the overlay scene has no camera; otherwise
	 * the state is 5 or 4, depending on whether the cursor's point is within threshold of anchor.
	 */
	private void cancelDrag(Cursor2 activeTarget, PointerEvent pointerEvent){
		Vector3 currentPosition = activeTarget.getPoint();
		
		if(pointerEvent.getOverlayNode().scene().camera() == null){
			notifyListeners(new DragEvent(this, 2, pointerEvent.getOverlayNode(), currentPosition, 5));
		}else{
			Vector3 hitPoint = pointerEvent.getOverlayNode().touchDelegate().hitTest(SineEase.screenToRay(
					scene,
					pointerEvent.getOverlayNode().scene().camera(),
					activeTarget.getLatestEvent().getPosX(),
					activeTarget.getLatestEvent().getPosY()
				));
			if(hitPoint!=null || pointerEvent.getOverlayNode() instanceof RenderNode){
				if(Vector3.distance(anchor, currentPosition) <= threshold){
					notifyListeners(new DragEvent(this, 2, pointerEvent.getOverlayNode(), currentPosition, 5));
				}else{
					notifyListeners(new DragEvent(this, 2, pointerEvent.getOverlayNode(), currentPosition, 4));
				}
			}else{
				notifyListeners(new DragEvent(this, 2, pointerEvent.getOverlayNode(), currentPosition, 4));
			}
		}
	}
	
	@Override
	public final void onGestureStart(Cursor2 activeTarget, PointerEvent pointerEvent){
		if(getPendingTargets().length == 0 && allReachable(getTargets())){
			
			if(allReachable(activeTarget)){
				registerAll(activeTarget);
				
				anchor = activeTarget.getPoint();
				notifyListeners(new DragEvent(this, 0, pointerEvent.getOverlayNode(), anchor, 3));
			}
		}
	}
	
	@Override
	public final void onGestureUpdate(Cursor2 activeTarget){
		// Built from the latest event's raw screen coordinates rather than the cursor's point,
		// always as type 2 with chain state 4.
		notifyListeners(new DragEvent(this, 2, activeTarget.getLatestEvent().getOverlayNode(), new Vector3(activeTarget.getLatestEvent().getPosX(), activeTarget.getLatestEvent().getPosY()), 4));
	}
	
	@Override
	public final void onGestureMove(Cursor2 activeTarget, PointerEvent pointerEvent){
		if(getPendingTargetList().contains(activeTarget)){
			Vector3 currentPosition = activeTarget.getPoint();
			
			// Moving past the threshold cancels the drag and releases the cursor, so its later
			// moves are no longer in getPendingTargetList.
			if(Vector3.distance(anchor, currentPosition) > threshold){
				//cancel this drag
				cancelDrag(activeTarget, pointerEvent);
				
				//clear all targets
				releaseAll(activeTarget);
			}
		}
	}
	
	@Override
	public final void onGestureEnd(Cursor2 activeTarget){
		if(getPendingTargetList().size() > 0){
		}
	}
	
	@Override
	public final void onGestureRelease(Cursor2 activeTarget, PointerEvent pointerEvent){
		if(getPendingTargetList().contains(activeTarget)){
			Cursor2[] activeTargets = getActiveTargets();
			
			// When other reachable cursors are still down, the first one is registered and the
			// drag continues with no event sent; otherwise the release is reported through
			// cancelDrag.
			if(activeTargets.length > 0 && allReachable(getTargets())){
				registerAll(activeTargets[0]);
			}else cancelDrag(activeTarget, pointerEvent);
		}
	}
}
