/*
 * Pairs a value with the wall-clock time in milliseconds taken at construction; neither changes
 * later, though getValue is not final and can be overridden.
 */
package com.melterio.input;

public class TimestampedValue
{
    private long timestamp;
    private Object value;
    
    public TimestampedValue(final Object value) {
        this.value = value;
        this.timestamp = System.currentTimeMillis();
    }
    
    public Object getValue() {
        return this.value;
    }
    
    public final long getTimestamp() {
        return this.timestamp;
    }
}
