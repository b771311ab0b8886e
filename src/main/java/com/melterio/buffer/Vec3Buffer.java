/*
 * Stores 3D vectors as float triples in a direct, native-ordered buffer, and count marks the next
 * free triple. add writes via set and then advances count, set overwrites in place, and copy
 * duplicates the full capacity together with the count.
 */
package com.melterio.buffer;

import com.melterio.value.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class Vec3Buffer
{
    private FloatBuffer buffer;
    private int count;
    
    public Vec3Buffer(final int capacity) {
        this.count = 0;
        // Each vector takes twelve bytes, so capacity 100 gives 1200 bytes, or 300 floats.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(3 * 4 * capacity);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asFloatBuffer();
    }
    
    private Vec3Buffer(final FloatBuffer buffer, final int count) {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.limit() * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asFloatBuffer();
        this.buffer.put(buffer);
        this.count = count;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void add(final float x, final float y, final float z) {
        this.set(this.count, x, y, z);
        ++this.count;
    }
    
    public final void set(final int index, final float x, final float y, final float z) {
        ((Buffer) this.buffer).position(index * 3);
        this.buffer.put(x);
        this.buffer.put(y);
        this.buffer.put(z);
    }
    
    public final void clear() {
        ((Buffer) this.buffer).clear();
        this.count = 0;
    }
    
    public final Vector3 getVertex() {
        ((Buffer) this.buffer).position(0);
        return new Vector3(this.buffer.get(), this.buffer.get(), this.buffer.get());
    }
    
    public final FloatBuffer getBuffer() {
        return this.buffer;
    }
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    public final Vec3Buffer copy() {
        ((Buffer) this.buffer).position(0);
        return new Vec3Buffer(this.buffer, this.count);
    }
}
