/*
 * Quadratic easing using the same mode bytes as the cubic curve: 0 gives t², 1 eases out and 2
 * eases in then out.
 */
package com.melterio.easing;

public final class QuadEase implements Easing {

    private byte mode = 0; // EaseIn
    
    /**
     * 
     * @param easingMode  <br><li>0: EaseIn,<br><li> 1: EaseOut,<br><li> 2: EaseInOut
     */
    public QuadEase(byte easingMode) {
        if(easingMode>= 0 && easingMode < 3) {
            this.mode = easingMode;
        } else {
            throw new IllegalArgumentException("The mode must be 0, 1 or 2. See the doc");
        }
    }
    
    @Override
    public final float ease(float fraction) {
        switch(mode) {
        
        case 1: 
            // EaseOut
            return -fraction * (fraction - 2.0F);
        case 2: // EaseInOut
            fraction *= 2;
            if (fraction < 1){
                return 0.5F * fraction * fraction;
            }
            
            // The decrement happens before the second factor is read. t=0.75 doubles to 1.5 and
            // drops to 0.5, giving −0.5·(0.5·−1.5 − 1) = 0.875.
            return -0.5F * ((--fraction) * (fraction - 2.0F) - 1.0F);
        default:
            // EaseIn
            fraction *= fraction;
            return fraction;
        }
    }
}
