package com.melterio.input.dispatch;

import com.melterio.input.HitTester;
import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.cursor.PointerEvent;
import com.melterio.view.RenderNode;

import java.util.HashMap;

/**
 * Hit tests touch cursor events against the underlying view.
 */
public final class HitTestDispatcher extends BaseInputDispatcher {
	private HitTester view;
	private HashMap nodesByPointer;
	
	public HitTestDispatcher(HitTester view) {
		this.view = view;
		this.nodesByPointer = new HashMap();
	}
	
	@Override
	public final void process(final InputEvent event) {
		// Without a view, every event is dropped, including non-pointer ones.
		if (this.view == null) {
			return;
		} 
		if (event instanceof PointerEvent) {
			final PointerEvent pe = (PointerEvent) event;
			Cursor2 cursor = pe.getCursor();
			RenderNode node;
			// Action 0 hit tests and records the node for this cursor, 1 reuses it, 2 reuses and
			// forgets it; other actions are dropped.
			switch (pe.getAction()) {
			case 0:
				node = this.view.getComponentAt(pe.getPosX(), pe.getPosY());
				if (node != null) {
					this.nodesByPointer.put(cursor, node);
					pe.setNode(node);
					pe.setOverlayNode(node);
					pe.setState((short) 1);
					this.dispatchToListeners(pe);
				}
				break;
			case 1:
				// A cursor whose action 0 event hit nothing has no entry, so its later events are
				// not dispatched.
				node = (RenderNode) this.nodesByPointer.get(cursor);
				if (node != null) {
					pe.setNode(node);
					pe.setOverlayNode(node);
					pe.setState((short) 1);
					this.dispatchToListeners(pe);
				}
				break;
			case 2:
				// Removing here keeps the map from holding a node after its cursor's final event.
				node = (RenderNode) this.nodesByPointer.remove(cursor);
				if (node != null) {
					pe.setNode(node);
					pe.setOverlayNode(node);
					pe.setState((short) 1);
					this.dispatchToListeners(pe);
				}
				break;
			default:
				break;
			}
	    } else {
	    	// Non-pointer events go to listeners unchanged.
	    	this.dispatchToListeners(event);
	    }
	}
}
