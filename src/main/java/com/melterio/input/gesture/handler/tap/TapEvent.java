package com.melterio.input.gesture.handler.tap;

import com.melterio.input.cursor.Cursor2;
import com.melterio.input.gesture.GestureTarget;
import com.melterio.input.gesture.PointerEvent;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

/**
 * The TapEvent is a {@link PointerEvent} that is sent via {@link TapHandler} to indicate that a gesture of type "Tap" is being made
 *
 */
public final class TapEvent extends com.melterio.input.gesture.PointerEvent{
	
	private Cursor2 target;
	private Vector3 point;
	
	public TapEvent(GestureTarget gestureTarget, int type, RenderNode overlayNode, Cursor2 target, Vector3 startPoint, Vector3 currentPoint){
		super(gestureTarget, type, overlayNode);
		
		this.target = target;
		
		// TapHandler passes lastPoint as startPoint, so this is the latest step, e.g. (4,6,0) minus
		// (1,2,0) gives (3,4,0).
		point = currentPoint.minus(startPoint);
	}
	
	/**
	 * @return the cursor this TapEvent was made for
	 */
	public final Cursor2 getCursor(){return target;}
	
	/**
	 * @return the current point minus the start point
	 */
	public final Vector3 getPoint(){return point;}

}
