/*
 * Decides whether to accept an Android MotionEvent by returning a boolean.
 */
package com.melterio.input;

import android.view.MotionEvent;

public interface MotionEventFilter
{
    boolean accept(MotionEvent event);
}
