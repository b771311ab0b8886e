package com.melterio.easing;

public abstract class Keyframe implements Cloneable {
    
    private Easing easing = null;
    /**
     * Position of the keyframe in the animation's fraction range. It is set by subclasses.
     */
    float time;
    boolean hasEndValue = false;
    
    /**
     * Always builds a FloatKeyframe that holds a value.
     */
    public static Keyframe createKeyframe(float fraction, float value) {
        return new FloatKeyframe(fraction, value);
    }

    public abstract Object getTarget();
    
    public final void setEasing(Easing easing) {
        this.easing = easing;
    }

    public final float getTime() {
        return this.time;
    }

    /**
     * Sequences apply this easing to the segment that ends at this keyframe.
     */
    public final Easing getEasing() {
        return this.easing;
    }
    
    @Override
    public Object clone() {
        return copy();
    }
    
    public abstract Keyframe copy();
}
