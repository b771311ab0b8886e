package com.melterio.input.gesture;

import com.melterio.input.cursor.InputEvent;
import com.melterio.view.RenderNode;

/**
 * Base class for the gesture events that gesture handlers send to their {@link GestureFilter}s.
 *
 */
public abstract class PointerEvent extends InputEvent{

	/**
	 * Set by the sender per event; TapHandler sends 0 to 4, DragHandler 0 and 2.
	 */
	private int type;
	
	/**
	 * @param gestureTarget the target that sends this event
	 * @param type the value returned by {@link #getType()}
	 * @param overlayNode the node this event is set on
	 */
	public PointerEvent(GestureTarget gestureTarget, int type, RenderNode overlayNode) {
		super(gestureTarget, overlayNode, false);
		this.type = type;
		// Set again after the super call, so the overlay node is the one given here whatever the
		// superclass did with it.
		setOverlayNode(overlayNode);
	}

	/**
	 * @see InputEvent#getTarget()
	 */
	public final GestureTarget getGestureTarget(){return (GestureTarget) super.getTarget();}
	
	/**
	 * @see PointerEvent#type
	 */	
	public final int getType(){return type;}
	
}
