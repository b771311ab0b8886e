package com.melterio.easing;

public final class IntInterpolator implements Interpolator
{
    public final Object interpolate(float paramFloat, Object paramObject1, Object paramObject2)
    {
        int valueFrom = ((Integer)paramObject1).intValue();
        int valueTo  = ((Integer)paramObject2).intValue();
        // The cast truncates toward zero, so 0 to 5 at 0.5 gives 2. Both arguments must be
        // Integer.
        return Integer.valueOf((int)(valueFrom + paramFloat * (valueTo - valueFrom)));
    }
}
