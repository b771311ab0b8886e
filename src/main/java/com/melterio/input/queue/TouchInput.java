/*
 * Converts Android MotionEvents into queued pointer events, one Cursor2 per touching pointer. A
 * down creates a cursor, registers it in the CursorRegistry and maps the Android pointer id to the
 * cursor id. A move looks that mapping up for every pointer in the event. An up, cancel or outside
 * removes the mapping and unregisters the cursor. start must run so the context delivers touches
 * to accept.
 */
package com.melterio.input.queue;

import android.view.MotionEvent;

import com.melterio.context.XContext;
import com.melterio.input.MotionEventFilter;
import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.CursorRegistry;
import com.melterio.input.cursor.PointerEventCopy;

import java.util.HashMap;

/**
 * Turns Android touches into events with action 0 on down, 1 on move and 2 on up, cancel or
 * outside.
 */
public final class TouchInput extends InputQueue implements MotionEventFilter {
	private HashMap activePointers;
	private XContext context;
	
	public TouchInput(XContext context) {
		this.activePointers = new HashMap();
		this.context = context;	
	}
	
	@Override
	public final void start() {
		super.start();
		this.context.touchListener(this);
	}
	
	@Override
	public final boolean accept(final MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// The index is taken from the action's index bits, so ACTION_POINTER_DOWN for a second
		// finger gives index 1, while plain ACTION_DOWN gives 0.
		final int pointerIndex = (event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT) & 255;
		int pointerId = event.getPointerId(pointerIndex);
		switch (action) {		
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN: {
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);
			final Cursor2 cursor = new Cursor2();
			final PointerEventCopy down = new PointerEventCopy(this, x, y, 0, cursor);
			final long id = cursor.getCursorId();
			CursorRegistry.getInstance().putCursor(id, cursor);
			// The map is keyed by Android pointer id rather than index, so later events find the
			// cursor even when a finger's index shifts.
			this.activePointers.put((long) pointerId, id);
			this.enqueue(down);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
        {
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);
			Long rawId = (Long) this.activePointers.get((long) pointerId);
			// An up for a pointer with no recorded down produces no event.
			if (rawId == null) {
				break;
			}
			// The mapping is removed before the registry lookup, so the pointer is forgotten even
			// if its cursor is no longer registered.
			this.activePointers.remove(Long.valueOf(pointerId));
			final long id = rawId.longValue();
			final Cursor2 cursor = CursorRegistry.getInstance().findCursor(id);
			if (cursor == null) {
				break;
			}
			final PointerEventCopy up = new PointerEventCopy(this, x, y, 2, cursor);
			CursorRegistry.getInstance().removeCursor(id);
			this.enqueue(up);
			break;
        }
		case MotionEvent.ACTION_MOVE: {
			int count = event.getPointerCount();
			// Moves carry every pointer, so each one still mapped gets its own action 1 event.
			for (int i = 0; i < count; ++i) {
				pointerId = event.getPointerId(i);
				final float x = event.getX(i);
				final float y = event.getY(i);
				Long rawId = (Long) this.activePointers.get((long) pointerId);
				if (rawId == null) {
					continue;
				}
				final long id = rawId;
				final Cursor2 cursor = CursorRegistry.getInstance().findCursor(id);
				if (cursor == null) {
					continue;
				}
				this.enqueue(new PointerEventCopy(this, x, y, 1, cursor));
			}
			break;
		}
		}
		// Every event is reported as consumed, including actions that are not handled above.
		return true;
	}
}
