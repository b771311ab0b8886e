/*
 * Float-specialised animator that keeps a FloatSequence alias of the inherited sequence. Each
 * update therefore reads a primitive float and boxes it only when the current value is requested.
 */
package com.melterio.easing;

final class FloatPropertyAnimator extends PropertyAnimator {
    
    private FloatSequence floatSequence;
    
    private float lastValue;
    
    public FloatPropertyAnimator(String name, float... values) {
        super(name, (byte) 0);
        setValues(values);
    }

    private FloatPropertyAnimator duplicate()
    {
        FloatPropertyAnimator animator = (FloatPropertyAnimator)super.copy();
        // super.copy gave the clone a fresh sequence; the alias must be pointed at it, or the copy
        // would keep evaluating the original's sequence.
        animator.floatSequence = ((FloatSequence)animator.sequence);
        return animator;
    }
    
    public final PropertyAnimator copy()
    {
        return duplicate();
    }
    
    final void updateValue(float fraction)
    {
        this.lastValue = this.floatSequence.getFloatValue(fraction);
    }
    
    /**
     * Builds keyframes spread evenly over [0, 1] from the given values.
     */
    public final void setValues(float... values)
    {
        super.setValues(values);
        // The base class has just built a new FloatSequence, so the alias is refreshed to stay in
        // step.
        this.floatSequence = ((FloatSequence)this.sequence);
    }
    
    public final Object clone()
    {
        return duplicate();
    }
    
    final Object getCurrentValue()
    {
        return Float.valueOf(this.lastValue);
    }
}
