package com.melterio.easing;

public final class FloatInterpolator implements Interpolator {
    
    public final Object interpolate(float paramFloat, Object paramObject1, Object paramObject2)
    {
        float f2 = ((Number)paramObject1).floatValue();
        float f1 = ((Number)paramObject2).floatValue();
        // Accepts any Number. From 2 to 6 at 0.25 gives 3.
        return Float.valueOf(f2 + (f1 - f2) * paramFloat);
    }
}
