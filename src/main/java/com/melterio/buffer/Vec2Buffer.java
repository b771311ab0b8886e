/*
 * Stores 2D vectors as float pairs in a direct, native-ordered buffer. add writes through set at
 * index count and then advances count, while set overwrites any slot and leaves the count
 * unchanged. copy duplicates the full capacity, not just the used pairs, and keeps the count.
 */
package com.melterio.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class Vec2Buffer
{
    private FloatBuffer buffer;
    private int count;
    
    public Vec2Buffer(final int capacity) {
        this.count = 0;
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asFloatBuffer();
    }
    
    private Vec2Buffer(final FloatBuffer buffer, final int count) {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.limit() * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asFloatBuffer();
        // put consumes the source from position 0 to its limit, so after copy the source is left
        // positioned at its limit.
        this.buffer.put(buffer);
        this.count = count;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void add(final float x, final float y) {
        this.set(this.count, x, y);
        ++this.count;
    }
    
    public final void set(final int index, final float x, final float y) {
        ((Buffer) this.buffer).position(index * 2);
        this.buffer.put(x);
        this.buffer.put(y);
    }
    
    public final void clear() {
        ((Buffer) this.buffer).clear();
        this.count = 0;
    }
    
    public final FloatBuffer getBuffer() {
        return this.buffer;
    }
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    public final Vec2Buffer copy() {
        ((Buffer) this.buffer).position(0);
        return new Vec2Buffer(this.buffer, this.count);
    }
}
