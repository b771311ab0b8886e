/*
 * Declares what an InputQueue asks of each handler: whether it is paused, and handling one event.
 */
package com.melterio.input.queue;

import com.melterio.input.cursor.InputEvent;

/**
 * A handler of an InputQueue. The queue skips a handler while isPaused() is true.
 */
public interface InputNode {
	boolean isPaused();

	boolean handleInput(InputEvent event);
}
