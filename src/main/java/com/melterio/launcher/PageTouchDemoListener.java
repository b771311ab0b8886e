/*
 * Toggles the unlock demo when a page is tapped. Drag chain state 3 stores where the touch went
 * down, and state 5 hit-tests that point, then plays or resets the demo and flips
 * TouchLayer.demoPlayed.
 */
package com.melterio.launcher;

import com.melterio.input.gesture.GestureFilter;
import com.melterio.input.gesture.PointerEvent;
import com.melterio.input.gesture.handler.drag.DragEvent;
import com.melterio.value.Vector3;

final class PageTouchDemoListener
		implements GestureFilter {
	private XGridPage page;
	private Vector3 touchDownPosition;
	private TouchLayer touchLayer;

	PageTouchDemoListener(TouchLayer touchLayer, XGridPage page) {
		this.touchLayer = touchLayer;
		this.page = page;
		this.touchDownPosition = null;
	}

	@Override
	public final boolean accept(PointerEvent event) {
		DragEvent e = (DragEvent) event;
		switch (e.getChainState()) {
		case 3:
			touchDownPosition = e.getPosition();
			break;
		case 5:
			// The touch delegate is enabled only around this hit test at the stored down point,
			// which state 3 must have set first.
			page.touchDelegate().setEnabled(true);
			page.touchDelegate().hitTestView(page,
					touchDownPosition.x,
					touchDownPosition.y);
			page.touchDelegate().setEnabled(false);
			if (touchLayer.demoPlayed) {
				touchLayer.pagedView.resetDemo();
				touchLayer.demoPlayed = false;
			} else {
				touchLayer.pagedView.playDemo();
				touchLayer.demoPlayed = true;
			}
			page.mXContext.getView().post(new NoOpRunnable());
		}

		return false;
	}
}
