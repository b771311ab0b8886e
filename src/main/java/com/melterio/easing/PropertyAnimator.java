/*
 * A named animated property backed by a keyframe sequence. setValues turns floats into evenly
 * spaced keyframes, and resolveInterpolator pushes the chosen interpolator into the sequence.
 * updateValue evaluates the sequence at a fraction and stores the result for getCurrentValue. copy
 * gives the clone its own sequence while sharing name, property and interpolator.
 */
package com.melterio.easing;

import android.util.Property;

public class PropertyAnimator implements Cloneable{
    
    private static final Interpolator INT_INTERPOLATOR = new IntInterpolator();
    private static final Interpolator FLOAT_INTERPOLATOR = new FloatInterpolator();
    private String name;
    private Property property;
    KeyframeSequence sequence = null;
    private Class valueType;
    private Interpolator interpolator;
    private Object currentValue;
    
    private PropertyAnimator(String name) {
        super();
        this.name = name;
    }

    /**
     * Entry point for subclasses; the byte argument is ignored.
     */
    PropertyAnimator(String name, byte unused) {
        this(name);
    }

    public static PropertyAnimator create(String name, float... values) {
        return new FloatPropertyAnimator(name, values);
    }
    
    public PropertyAnimator copy() {
        
        PropertyAnimator result = null;
        
        try {
            PropertyAnimator animator = (PropertyAnimator)super.clone();
            animator.name = this.name;
            animator.property = this.property;
            // sequence must already be set. The copied sequence has no interpolator until
            // resolveInterpolator runs on the copy.
            animator.sequence = this.sequence.copy();
            animator.interpolator = this.interpolator;
            result = animator;
        } catch (CloneNotSupportedException e) {
            // A clone failure yields null rather than an exception.
            result = null;
        }
        
        return result;
    }


    void updateValue(float fraction) {
        this.currentValue = this.sequence.getValue(fraction);
    }

    /**
     * Builds keyframes spread evenly over [0, 1] from the given values.
     */
    public void setValues(float... values) {
        this.valueType = Float.TYPE;
        // One value gives an unset start keyframe at time 0 and that value at time 1. n values are
        // placed at j/(n−1), so three values land at 0, 0.5 and 1. An empty array fails at
        // values[0].
        int i = values.length;
        FloatKeyframe[] tempFloatKeyframe = new FloatKeyframe[Math.max(i, 2)];
        if (i == 1) {
            tempFloatKeyframe[0] = new FloatKeyframe(0.0F);
            tempFloatKeyframe[1] = ((FloatKeyframe)Keyframe.createKeyframe(1.0F, values[0]));
        } else {
            tempFloatKeyframe[0] = ((FloatKeyframe)Keyframe.createKeyframe(0.0F, values[0]));
            for (int j = 1; j < i; j++) {
                tempFloatKeyframe[j] = ((FloatKeyframe)Keyframe.createKeyframe((float) j / (i - 1), values[j]));
            }
        }
        
        this.sequence = new FloatSequence(tempFloatKeyframe);
    }
    
    final void resolveInterpolator() {
        if (this.interpolator == null) {
            
            // Compares valueType with the boxed Integer and Float classes. When neither matches,
            // interpolator stays null and the sequence keeps whatever interpolator it had.
            this.interpolator = (
                    (this.valueType == Integer.class) ? 
                            INT_INTERPOLATOR : 
                                (this.valueType == Float.class) ? FLOAT_INTERPOLATOR : null);
        }

        if (this.interpolator != null) {
            this.sequence.interpolator = this.interpolator;
        }
    }
    
    public final String getName() {
        return this.name;
    }
    
    public Object clone() {
        return this.copy();
    }
    
    Object getCurrentValue() {
        return this.currentValue;
    }
    
    public String toString() {
        return this.name + ": " + this.sequence.toString();
    }
}
