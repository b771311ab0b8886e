/*
 * Contract for easing curves: maps a fraction to a reshaped fraction before keyframe sequences
 * interpolate.
 */
package com.melterio.easing;

public interface Easing {

    public float ease(float time);
}
