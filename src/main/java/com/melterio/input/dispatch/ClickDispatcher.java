/*
 * Dispatcher that, for each pointer event, reads its cursor, position and action; events of any
 * other kind are ignored.
 */
package com.melterio.input.dispatch;

import com.melterio.input.cursor.InputEvent;
import com.melterio.input.cursor.PointerEvent;
import com.melterio.value.Vector3;

public final class ClickDispatcher extends BaseInputDispatcher {
	@Override
	public final void process(final InputEvent event) {
		if (event instanceof PointerEvent) {
			final PointerEvent pointerEvent = (PointerEvent) event;
			pointerEvent.getCursor();
			new Vector3(pointerEvent.getPosX(), pointerEvent.getPosY());
			pointerEvent.getAction();
		}
	}
}
