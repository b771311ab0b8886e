/*
 * Holds an ordered list of keyframes and computes a value for a fraction. It finds the surrounding
 * pair, applies easing, and hands the result to an Interpolator working on the keyframes' boxed
 * targets. The sequence-wide easing is read from the last keyframe at construction. The
 * interpolator is assigned from outside, and every path except the final fall-through calls it, so
 * it must be set before getValue.
 */
package com.melterio.easing;

import java.util.ArrayList;
import java.util.Arrays;

class KeyframeSequence {

    private Keyframe first;
    int count;
    ArrayList keyframes;
    private Keyframe last;
    Easing easing;
    Interpolator interpolator;
    
    /**
     * Needs at least one keyframe, since get(0) fails on an empty list; a single keyframe makes
     * first and last the same object.
     */
    public KeyframeSequence(Keyframe... keyframes)
    {
        this.count = keyframes.length;
        this.keyframes = new ArrayList();
        this.keyframes.addAll(Arrays.asList(keyframes));
        this.first = ((Keyframe)this.keyframes.get(0));
        this.last = ((Keyframe)this.keyframes.get(this.count - 1));
        this.easing = this.last.getEasing();
    }

    /**
     * Copies every keyframe into a new sequence.
     */
    public KeyframeSequence copy() {

        // The new sequence derives first, last and easing again from the copies, and its
        // interpolator starts null.
        ArrayList kfses = keyframes;
        int len = keyframes.size();
        Keyframe[] tempKFs = new Keyframe[len];
        for(int i = 0; i < len; i++) {
            tempKFs[i] = ((Keyframe)kfses.get(i)).copy();
        }
        return new KeyframeSequence(tempKFs);
    }
    
    /**
     * Eases and interpolates between the keyframes around the given fraction.
     */
    public Object getValue(float fraction) {
        // One segment: the sequence easing reshapes the fraction, then the interpolator blends the
        // first and last targets.
        if (this.count == 2) {
            
            Easing easingInf = this.easing;
            if(easingInf != null) {
                fraction = easingInf.ease(fraction);
            }
            
            return this.interpolator.interpolate(
                    fraction,
                    this.first.getTarget(),
                    this.last.getTarget());
        } else if (fraction <= 0.0F) {
            
            // At or below zero the first segment is extended backwards, and easing applies to the
            // raw fraction before it becomes a stage.
            Keyframe nextFrame = (Keyframe)keyframes.get(1);
            
            

            Easing easingInf = nextFrame.getEasing();
            if(easingInf != null) {
                fraction = easingInf.ease(fraction);
            }
            
            float tlow = this.first.getTime();
            float tnxt = nextFrame.getTime();
            float value = (fraction - tlow) / (tnxt - tlow);
            
            return this.interpolator.interpolate(
                    value,
                    this.first.getTarget(),
                    nextFrame.getTarget());
        } else if (fraction >= 1.0F) {
            
            // At or above one the last segment is extended in the same way, using the last
            // keyframe's easing.
            Keyframe prevFrame = (Keyframe)keyframes.get(this.count - 2);
            Easing easingInf = this.last.getEasing();
            if(easingInf != null) {
                fraction = easingInf.ease(fraction);
            }
            
            float tlow = prevFrame.getTime();
            float tnxt = this.last.getTime();
            float value = (fraction  - tlow) / (tnxt - tlow);

            return this.interpolator.interpolate(
                    value,
                    prevFrame.getTarget(),
                    this.last.getTarget());
        }

        // With times 0, 0.5 and 1 and fraction 0.25, the scan stops at the second keyframe with
        // stage 0.5.
        Keyframe lowFrame = this.first;
        for (int i = 1; i < this.count; i++) {
            Keyframe nextFrame = (Keyframe)this.keyframes.get(i);
            if (fraction < nextFrame.getTime()) {
                
                float tlow = lowFrame.getTime();
                float tnxt = nextFrame.getTime();
                
                float value = (fraction - tlow) / (tnxt  - tlow);
                
                // The segment's easing applies to the fraction within that segment.
                Easing easingInf = nextFrame.getEasing();
                if(easingInf != null) {
                    value = easingInf.ease(value);
                }
                
                return this.interpolator.interpolate(
                        value,
                        lowFrame.getTarget(),
                        nextFrame.getTarget());
            }
            lowFrame = nextFrame;
        }
        // Reached only when every keyframe time is at or below the fraction.
        return this.last.getTarget();
    }
    
    public Object clone()
    {
        return copy();
    }
    
    public String toString() {
        // Starts with one space and follows each target with two spaces.
        String tempStr = " ";
        for (int i = 0; i < this.count; i++) {
            tempStr = tempStr + ((Keyframe)this.keyframes.get(i)).getTarget() + "  ";
        }
        return tempStr;
    }
}
