/*
 * Empty marker type that GestureHandler implements, used as the source passed to each
 * PointerEvent.
 */
package com.melterio.input.gesture;

public interface GestureTarget {

}
