package com.melterio.input.queue;

import com.melterio.input.cursor.InputEvent;

/**
 * A handler of an InputQueue. The queue skips a handler while getListeners() is true.
 */
public interface InputNode {
	boolean getListeners();

	boolean handleInput(InputEvent event);
}
