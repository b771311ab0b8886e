/*
 * Keeps gesture filters in arrays keyed by class. Each pointer event goes first to the filters
 * under the null key and then to those under the exact class of the event's target.
 */
package com.melterio.input;

import com.melterio.input.gesture.GestureFilter;
import com.melterio.input.gesture.PointerEvent;

import java.util.HashMap;
import java.util.Map;

public final class InputListenerRegistry
{
    private static final GestureFilter[] EMPTY;
    private Map listenersByType;
    
    private static void notifyListeners(final GestureFilter[] array, final PointerEvent pointerEvent) {
        if (array != null) {
            for (final GestureFilter gestureFilter : array) {
                gestureFilter.accept(pointerEvent);
            }
        }
    }
    
    // listeners registered under the null key receive every event
    public final void dispatchEvent(final PointerEvent pointerEvent) {
        GestureFilter[] array = null;
        if (this.listenersByType != null && !this.listenersByType.isEmpty()) {
            // Lookup matches the exact runtime class only, so filters registered for a superclass
            // or interface of the target are not called.
            final Class<?> targetClass = pointerEvent.getTarget().getClass();
            // array is still null here, so this fetches the filters registered with a null class.
            final GestureFilter[] generalListeners = (GestureFilter[])this.listenersByType.get(array);
            GestureFilter[] typedListeners;
            if (targetClass != null) {
                typedListeners = (GestureFilter[])this.listenersByType.get(targetClass);
            }
            else {
                typedListeners = array;
            }
            notifyListeners(generalListeners, pointerEvent);
            notifyListeners(typedListeners, pointerEvent);
        }
    }
    
    public final synchronized void addListener(final Class clazz, final GestureFilter gestureFilter) {
        // A null filter is ignored, and the map is created on the first non-null add.
        if (gestureFilter != null) {
            if (this.listenersByType == null) {
                this.listenersByType = new HashMap();
            }
            // Each add replaces the array with a copy one longer that has the new filter at the
            // end. Filters therefore run in registration order, a filter added twice runs twice,
            // and an array already fetched by dispatchEvent is not changed.
            final GestureFilter[] array = (GestureFilter[])this.listenersByType.get(clazz);
            int length;
            if (array != null) {
                length = array.length;
            }
            else {
                length = 0;
            }
            final int newLength = length + 1;
            GestureFilter[] grown;
            if (newLength > 0) {
                grown = new GestureFilter[newLength];
            }
            else {
                grown = InputListenerRegistry.EMPTY;
            }
            grown[length] = gestureFilter;
            if (array != null) {
                System.arraycopy(array, 0, grown, 0, length);
            }
            this.listenersByType.put(clazz, grown);
        }
    }
    
    static {
        EMPTY = new GestureFilter[0];
    }
}
