/*
 * Takes an input event and returns a boolean; InputDispatcher returns whether any handler matched.
 */
package com.melterio.input;

import com.melterio.input.cursor.InputEvent;

public interface InputProcessor
{
    boolean processInputEvent(InputEvent inputEvent);
}
