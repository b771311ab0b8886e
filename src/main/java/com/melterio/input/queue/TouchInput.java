package com.melterio.input.queue;

import android.view.MotionEvent;

import com.melterio.context.XContext;
import com.melterio.input.MotionEventFilter;
import com.melterio.input.cursor.Cursor2;
import com.melterio.input.cursor.CursorRegistry;
import com.melterio.input.cursor.PointerEventCopy;

import java.util.HashMap;

/**
 * Turns Android touches into events with index 0 on down, 1 on move and 2 on up, cancel or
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
	public final boolean accept(final MotionEvent me) {
		// The low byte is the action and bits 8 to 15 the pointer index; 0x0105 is POINTER_DOWN at
		// index 1.
		final int action = me.getAction() & 255;
		final int pointerIndex = (me.getAction() >> 8) & 255;
		int pointerId = me.getPointerId(pointerIndex);
		switch (action) {		
		case 5: //ACTION_POINTER_DOWN
		case 0: { //ACTION_DOWN
			final float x = me.getX(pointerIndex);
			final float y = me.getY(pointerIndex);
			final Cursor2 cursor = new Cursor2();
			final PointerEventCopy me2 = new PointerEventCopy((InputQueue) this, x, y, (short) 0, cursor);
			final long id = cursor.getCursorId();
			CursorRegistry.getInstance().putCursor(id, cursor);
			// Keyed by pointer id, which stays the same while the pointer is down, unlike its
			// index.
			this.activePointers.put((long) pointerId, id);
			this.enqueue(me2);
			break;
		}
		case 6: //ACTION_POINTER_UP
		case 1: //ACTION_UP
		case 3: //ACTION_CANCEL
		case 4: //ACTION_OUTSIDE
        {
			final float x2 = me.getX(pointerIndex);
			final float y2 = me.getY(pointerIndex);
			// An end for a pointer with no recorded down is ignored.
			Long rawId = (Long) this.activePointers.get((long) pointerId);
			if (rawId == null) {
				break;
			}
			this.activePointers.remove(Long.valueOf(pointerId));
			final long id3 = rawId.longValue();
			final Cursor2 cursor3 = CursorRegistry.getInstance().findCursor(id3);
			if (cursor3 == null) {
				break;
			}
			final PointerEventCopy pe3 = new PointerEventCopy((InputQueue) this, x2, y2, (short) 2, cursor3);
			// The cursor leaves the registry after its final event is built, so later lookups for
			// it fail.
			CursorRegistry.getInstance().removeCursor(id3);
			this.enqueue(pe3);
			break;
        }
		case 2: { //ACTION_MOVE
			int count2 = me.getPointerCount();
			// A move event holds every pointer, so each known pointer gets its own event.
			for (int i = 0; i < count2; ++i) {
				pointerId = me.getPointerId(i);
				final float x2 = me.getX(i);
				final float y2 = me.getY(i);
				Long rawId2 = (Long) this.activePointers.get((long) pointerId);
				if (rawId2 == null) {
					continue;
				}
				final long id2 = rawId2;
				final Cursor2 cursor2 = CursorRegistry.getInstance().findCursor(id2);
				if (cursor2 == null) {
					continue;
				}
				final PointerEventCopy me3 = new PointerEventCopy((InputQueue) this, x2, y2, (short) 1, cursor2);
				this.enqueue(me3);
			}
			break;
		}
		}
		// Always returns true, whatever the action.
		return true;
	}
}
