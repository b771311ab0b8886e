/*
 * Cubic easing curve chosen once by a mode byte that the constructor checks: 0 eases in as t³, 1
 * eases out and 2 eases in then out.
 */
package com.melterio.easing;

public final class CubicEase implements Easing {

    private byte mode = 0; // EaseIn

    /**
     * 
     * @param easingMode  <br><li>0: EaseIn,<br><li> 1: EaseOut,<br><li> 2: EaseInOut
     */
    public CubicEase(byte easingMode) {
        if(easingMode>= 0 && easingMode < 3) {
            this.mode = easingMode;
        } else {
            throw new IllegalArgumentException("The mode must be 0, 1 or 2. See the doc");
        }
    }
    
    @Override
    public final float ease(float fraction) {
        switch(this.mode) {
        
        case 1: 
            // EaseOut
            fraction -= 1;
            return fraction * (fraction * fraction) + 1;
        case 2: 
            // EaseInOut
            fraction *= 2;
            if(fraction < 1)
                return 0.5F * fraction * fraction * fraction;
            else {
                fraction -= 2;
                return 0.5F * (fraction * (fraction * fraction) + 2);
            }
        default:
            // EaseIn
            fraction *= fraction * fraction;
            return fraction;
        }
    }
}
