package com.melterio.input.gesture.handler.drag;

import com.melterio.input.gesture.GestureTarget;
import com.melterio.input.gesture.PointerEvent;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

/**
 * The DragEvent is a {@link PointerEvent} that is sent via {@link DragHandler} to indicate that
 * a gesture of type "Drag" is being made
 *
 */
public final class DragEvent extends PointerEvent{

	private Vector3 position;
	/**
	 * Chain state: DragHandler sends 3 on start and 4 or 5 when a drag ends or is cancelled.
	 */
	private int state;
	
	public DragEvent(GestureTarget gestureTarget, int type, RenderNode overlayNode, Vector3 position, int chainState){
		super(gestureTarget, type, overlayNode);
		this.position = position;
		state = chainState;
	}
	
	public final Vector3 getPosition(){return position;}
	
	public final int getChainState(){return state;}
	
}
