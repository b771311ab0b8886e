/*
 * Evaluates float keyframes and returns primitive floats. For exactly two keyframes it caches
 * start, end and their difference on first use and applies the sequence-wide easing. With more
 * keyframes it picks the segment around the fraction, or the first or last segment for fractions
 * outside (0, 1), and applies the easing of that segment's end keyframe. Without an interpolator
 * it blends linearly; otherwise the interpolator receives boxed Float endpoints and must return a
 * Number.
 */
package com.melterio.easing;

import java.util.ArrayList;

final class FloatSequence extends KeyframeSequence {

    private float startValue;
    private float endValue;
    private float delta;
    
    /**
     * Filled on the first two-keyframe evaluation and reused afterwards, since nothing resets it.
     */
    private boolean cacheEmpty = true;
    
    public FloatSequence(FloatKeyframe... keyframes) {
        super(keyframes);
    }
    
    /**
     * Copies each keyframe into a new sequence. The new one starts with an empty cache, takes its
     * easing from the copied last keyframe, and leaves interpolator null.
     */
    private FloatSequence duplicate()
    {
        ArrayList _keyframes = keyframes;
        int len = keyframes.size();
        FloatKeyframe[] tempKeyframes = new FloatKeyframe[len];
        
        for(int i = 0; i < len; i++) {
            tempKeyframes[i] = (FloatKeyframe)((Keyframe)_keyframes.get(i)).copy();
        }
            
        return new FloatSequence(tempKeyframes);
    }
    
    public final KeyframeSequence copy()
    {
        return this.duplicate();
    }
    
    public final Object getValue(float fraction) {
        return Float.valueOf(this.getFloatValue(fraction));
    }

    public final float getFloatValue(float fraction) {

        // A single segment: with values 10 and 20 and no easing, fraction 0.25 gives 10 + 0.25·10
        // = 12.5.
        if (this.count == 2) {
            // start and end values are cached on first use
            if (this.cacheEmpty) {
                this.cacheEmpty = false;
                FloatKeyframe startKeyframe = (FloatKeyframe)keyframes.get(0);
                FloatKeyframe endKeyframe = (FloatKeyframe)keyframes.get(1);
                this.startValue = startKeyframe.getValue();
                this.endValue   = endKeyframe.getValue();
                this.delta = (this.endValue - this.startValue);
            }
            if(this.easing != null) {
                fraction = this.easing.ease(fraction); 
            }
            
            if (this.interpolator == null) {
                return (this.startValue + fraction * this.delta);
            }
            
            // The interpolator gets the eased fraction and the cached endpoints boxed as Float.
            Number interplatorNumber = (Number)this.interpolator.interpolate(
                    fraction,
                    Float.valueOf(this.startValue),
                    Float.valueOf(this.endValue));
            return interplatorNumber.floatValue();
        } else if (fraction <= 0.0F) {
            FloatKeyframe lowFloatKeyframe = (FloatKeyframe)keyframes.get(0);
            FloatKeyframe nxtFloatKeyframe = (FloatKeyframe)keyframes.get(1);
            
            float vlow = lowFloatKeyframe.getValue();
            float vnxt = nxtFloatKeyframe.getValue();
            float tlow = lowFloatKeyframe.getTime();
            float tnxt = nxtFloatKeyframe.getTime();
            
            Easing easingInf = nxtFloatKeyframe.getEasing();
            if(easingInf != null) {
                fraction = easingInf.ease(fraction);
            }
            
            // The stage is the position within the segment: 0 at its lower time, 1 at its upper
            // time.
            float valueByStage = (fraction - tlow) / (tnxt - tlow);
            if (this.interpolator == null) {
                return (vlow + valueByStage * (vnxt - vlow));
            } 
            
            Number interplatorNumber = (Number) this.interpolator.interpolate(
                    valueByStage,
                    Float.valueOf(vlow),
                    Float.valueOf(vnxt));
            return interplatorNumber.floatValue();
            
        } else if (fraction >= 1.0F) {
            
            // At or above one the last segment is extended the same way. With times 0.5 and 1,
            // values 10 and 20, fraction 1 gives stage 1 and result 20.
            FloatKeyframe pre = (FloatKeyframe)keyframes.get(this.count - 2);
            FloatKeyframe end = (FloatKeyframe)keyframes.get(this.count - 1);
            
            float vlow = pre.getValue();
            float vnxt = end.getValue();
            float tlow = pre.getTime();
            float tnxt = end.getTime();
            
            Easing easingInf = end.getEasing();
            if(easingInf != null) {
                fraction = easingInf.ease(fraction);
            }
            
            float valueByStage = (fraction - tlow) / (tnxt - tlow);
            if (this.interpolator == null) {
                return (vlow + valueByStage * (vnxt - vlow));
            }
            Number interplatorNumber =(Number) this.interpolator.interpolate(
                    valueByStage,
                    Float.valueOf(vlow),
                    Float.valueOf(vnxt));
            return interplatorNumber.floatValue();
        }
        
        // Walks the segments in order, which needs ascending times. The first keyframe whose time
        // exceeds the fraction closes the segment.
        FloatKeyframe lowFloatKeyframe = (FloatKeyframe)this.keyframes.get(0);
        for (int i = 1; i < this.count; i++) {
            FloatKeyframe nxtFloatKeyframe = (FloatKeyframe)this.keyframes.get(i);
            if (fraction < nxtFloatKeyframe.getTime()) {
                
                float vlow = lowFloatKeyframe.getValue();
                float vnxt = nxtFloatKeyframe.getValue();
                float tlow = lowFloatKeyframe.getTime();
                float tnxt = nxtFloatKeyframe.getTime();
                
                // With times 0.5 and 1.0, values 10 and 20, and fraction 0.75 without easing, the
                // stage is 0.5 and the result is 15. The segment's easing applies to the stage.
                float valueByStage = (fraction - tlow) / (tnxt - tlow);
                Easing easingInf = nxtFloatKeyframe.getEasing();
                if(easingInf != null) {
                    valueByStage = easingInf.ease(valueByStage);
                }
                if (this.interpolator == null) {
                    return (vlow + valueByStage * (vnxt - vlow));
                }
                Number interplatorNumber =(Number) this.interpolator.interpolate(
                        valueByStage,
                        Float.valueOf(vlow),
                        Float.valueOf(vnxt));
                return interplatorNumber.floatValue();
            }
            // The upper keyframe becomes the lower bound of the next segment.
            lowFloatKeyframe = nxtFloatKeyframe;
        }
        // Reached only when no keyframe time exceeds the fraction, such as a last time below 1;
        // the last keyframe's value is returned unblended.
        Number interplatorNumber = (Number)((Keyframe)this.keyframes.get(this.count - 1)).getTarget();
        return interplatorNumber.floatValue();
    }
    
    public final Object clone()
    {
        return this.duplicate();
    }
}
