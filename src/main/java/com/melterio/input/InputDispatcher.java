/*
 * Routes input events to gesture handlers kept in descending sort order. Each event goes only to
 * handlers that accept it and whose class the node's touch delegate has a handler for. Registering
 * a handler also subscribes that delegate to it.
 */
package com.melterio.input;

import com.melterio.input.cursor.InputEvent;
import com.melterio.input.gesture.handler.GestureHandler;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.Collections;

public final class InputDispatcher implements InputProcessor
{
    private RenderNode renderNode;
    private ArrayList listeners;
    
    public InputDispatcher(final RenderNode renderNode) {
        this.renderNode = renderNode;
        this.listeners = new ArrayList(5);
    }
    
    public final synchronized void addListener(final GestureHandler gestureHandler) {
        if (!this.listeners.contains(gestureHandler)) {
            this.listeners.add(gestureHandler);
            // Sorting in reverse natural order needs the handlers to be Comparable once two are
            // present, or sort throws ClassCastException; the list is re-sorted for each new
            // handler.
            Collections.sort(this.listeners, Collections.reverseOrder());
            gestureHandler.addListener(this.renderNode.touchDelegate());
        }
    }
    
    public final GestureHandler[] getListeners() {
        return (GestureHandler[])this.listeners.toArray(new GestureHandler[this.listeners.size()]);
    }
    
    @Override
    public final boolean processInputEvent(final InputEvent inputEvent) {
        final int size = this.listeners.size();
        for (int i = 0; i < size; ++i) {
            final GestureHandler gestureHandler = (GestureHandler)this.listeners.get(i);
            if (gestureHandler.accepts(inputEvent) && this.renderNode.touchDelegate().hasHandler(gestureHandler.getClass())) {
                gestureHandler.dispatch(inputEvent);
            }
        }
        // Every matching handler gets dispatch in the first pass before any of them gets
        // processInputEvent in this second pass, and the result is true if at least one handler
        // matched.
        boolean handled = false;
        for (int j = 0; j < size; ++j) {
            final GestureHandler gestureHandler = (GestureHandler)this.listeners.get(j);
            if (gestureHandler.accepts(inputEvent) && this.renderNode.touchDelegate().hasHandler(gestureHandler.getClass())) {
                handled = true;
                gestureHandler.processInputEvent(inputEvent);
            }
        }
        return handled;
    }
}
