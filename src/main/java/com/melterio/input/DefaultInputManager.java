/*
 * An InputManager that adds a TouchInput queue while the base constructor runs onInit, so the
 * queue is added and started before construction returns.
 */
package com.melterio.input;

import com.melterio.context.XContext;
import com.melterio.input.queue.TouchInput;

public final class DefaultInputManager extends InputManager
{
    public DefaultInputManager(final XContext context) {
        super(context);
    }
    
    @Override
    protected final void onInit(final XContext context) {
        super.onInit(context);
        this.addQueue(new TouchInput(context));
    }
}
