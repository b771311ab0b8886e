/*
 * Callback interface: GestureHandler.notifyListeners calls accept on each registered filter for
 * every gesture event.
 */
package com.melterio.input.gesture;

public interface GestureFilter {
	
	public boolean accept(PointerEvent e);
	
}
