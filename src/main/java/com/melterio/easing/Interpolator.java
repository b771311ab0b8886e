package com.melterio.easing;

public interface Interpolator {

    /**
     * fraction lies within 0 to 1 inside a segment, and outside that range when extrapolating.
     */
    public Object interpolate(float fraction, Object startValue, Object endValue);

}
