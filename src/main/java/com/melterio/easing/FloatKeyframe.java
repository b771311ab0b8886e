/*
 * Keyframe holding a float value at a time. The one-argument form leaves the value at 0 with
 * hasEndValue false, and copies keep that distinction while sharing the easing object.
 */
package com.melterio.easing;

final class FloatKeyframe extends Keyframe {

    private float value;
    
    FloatKeyframe(float time) {
        this.time = time;
    }

    FloatKeyframe(float time, float value) {
        
        this.time = time;
        this.value = value;
        this.hasEndValue = true;
    }

    /**
     * Rebuilds through the matching constructor so hasEndValue carries over; the Easing reference
     * is shared with the copy.
     */
    private FloatKeyframe cloneKeyframe() {
        
        FloatKeyframe keyframe;
        if (this.hasEndValue) {
            keyframe = new FloatKeyframe(this.time, this.value);
        } else {
            keyframe = new FloatKeyframe(this.time);
        }

        keyframe.setEasing(this.getEasing());
        return keyframe;
    }

    @Override
    public final Object getTarget() {
        return Float.valueOf(value);
    }
    
    @Override
    public final Object clone() {
        return cloneKeyframe();
    }
    
    @Override
    public final Keyframe copy() {
        return cloneKeyframe();
    }
    
    public final float getValue() {
        return this.value;
    }
}
