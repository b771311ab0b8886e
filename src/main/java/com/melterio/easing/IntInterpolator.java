package com.melterio.easing;

public final class IntInterpolator implements Interpolator
{
    public final Object interpolate(float fraction, Object startValue, Object endValue)
    {
        int valueFrom = ((Integer)startValue).intValue();
        int valueTo  = ((Integer)endValue).intValue();
        // The cast truncates toward zero, so 0 to 5 at 0.5 gives 2. Both arguments must be
        // Integer.
        return Integer.valueOf((int)(valueFrom + fraction * (valueTo - valueFrom)));
    }
}
