/*
 * Linearly blends two Number values as floats, so fraction 0 gives the start, 1 the end, and 0.5
 * from 10 to 20 gives 15.
 */
package com.melterio.easing;

public final class FloatInterpolator implements Interpolator {
    
    public final Object interpolate(float fraction, Object startValue, Object endValue)
    {
        float from = ((Number)startValue).floatValue();
        float to = ((Number)endValue).floatValue();
        return Float.valueOf(from + (to - from) * fraction);
    }
}
