/*
 * Identity easing: the fraction comes back unchanged, so motion keeps a constant speed.
 */
package com.melterio.easing;

public final class LinearEase implements Easing {

    @Override
    public final float ease(float fraction) {
        return fraction;
    }
}
