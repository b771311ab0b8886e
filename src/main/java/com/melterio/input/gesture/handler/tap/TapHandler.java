package com.melterio.input.gesture.handler.tap;

import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.PointerEvent;
import com.melterio.input.gesture.handler.DispatchingGestureHandler;
import com.melterio.view.RenderNode;

/**
 * Tracks cursors and notifies listeners with {@link TapEvent}s.
 *
 */
public class TapHandler extends DispatchingGestureHandler{
	
	/**
	 * Only one cursor is tracked at a time; a new tracker replaces the old one.
	 */
	private TapTracker tracker;
	
	public TapHandler(){this((byte)0);}
	
	private TapHandler(byte b){
		super(b);
		resetZoom();
	}
	
	@Override
	public final void onGestureStart(Cursor2 activeTarget, PointerEvent pointerEvent){
		RenderNode node = pointerEvent.getNode();
		
		// Starts only when no cursor holds this handler and every active cursor can reach it.
		if(getPendingTargets().length == 0 &&
			allReachable(getTargets())){
			
			//create a property tracker for this down event with respective data, or reject this if it fails the tests
			tracker = new TapTracker(this, activeTarget, node);
			if(!tracker.isFailed()){
				
				//accept the target copy
				registerAll(activeTarget);
				
				// Types sent here: 0 start, 1 move, 2 release, 3 update, 4 end.
				notifyListeners(new TapEvent(this, 0, pointerEvent.getOverlayNode(), activeTarget, tracker.getLastPoint(), tracker.getCurrentPoint()));
			}else{
				// Dropped so update, move and release see no tracking for this cursor.
				tracker = null;
			}
		}
	}
	
	@Override
	public final void onGestureUpdate(Cursor2 activeTarget){
		if(tracker!=null){
			// Only the tracked cursor gets the final type 3 event; others are ignored.
			if(tracker.getCursor().equals(activeTarget)){
				//send a final event for the tracked cursor
				notifyListeners(new TapEvent(this, 3, tracker.getCursor().getOverlayNode(), tracker.getCursor(), tracker.getLastPoint(), tracker.getCurrentPoint()));
				
				//clear reference to the current tracker
				tracker = null;
			}
		}
	}
	
	@Override
	public final void onGestureMove(Cursor2 activeTarget, PointerEvent pointerEvent){
		if(getPendingTargetList().contains(activeTarget)){
			if(tracker != null && tracker.getCursor().equals(activeTarget)){
				tracker.update();
				notifyListeners(new TapEvent(this, 1, pointerEvent.getOverlayNode(), tracker.getCursor(), tracker.getLastPoint(), tracker.getCurrentPoint()));
			}
		}
	}
	
	@Override
	public final void onGestureEnd(Cursor2 activeTarget){
		if(getActiveTargetList().size() > 0 &&
			allReachable(getTargets())){
			TapTracker upTracker = new TapTracker(this, activeTarget, activeTarget.getRenderNode());
			if(!upTracker.isFailed()){
				//shift over tracker
				tracker = upTracker;
				
				//accept the target copy
				registerAll(activeTarget);
				
				notifyListeners(new TapEvent(this, 4, activeTarget.getOverlayNode(), activeTarget, tracker.getLastPoint(), tracker.getCurrentPoint()));
			}else tracker = null;
		}
	}
	
	@Override
	public final void onGestureRelease(Cursor2 activeTarget, PointerEvent pointerEvent){
		RenderNode node = pointerEvent.getNode();
		if(tracker != null && getPendingTargetList().contains(activeTarget)){
			tracker.update();
			
			Cursor2[] activeTargets = getActiveTargets();
			if(activeTargets.length > 0 &&
				allReachable(getTargets())){
				// Tracking moves to the first still-active cursor instead of reporting the
				// release; type 2 goes out only when that hand-over fails or is not possible.
				Cursor2 nextTarget = activeTargets[0];
				
				//catch this release event by initializing state as a new tracker
				TapTracker upTracker = new TapTracker(this, nextTarget, node);
				if(!upTracker.isFailed()){
					//shift over tracker
					tracker = upTracker;
					
					//accept the target
					registerAll(nextTarget);
				}else notifyListeners(new TapEvent(this, 2, pointerEvent.getOverlayNode(), activeTarget, tracker.getLastPoint(), tracker.getCurrentPoint()));
			}else{
				notifyListeners(new TapEvent(this, 2, pointerEvent.getOverlayNode(), activeTarget, tracker.getLastPoint(), tracker.getCurrentPoint()));
			}
		}
	}
}
