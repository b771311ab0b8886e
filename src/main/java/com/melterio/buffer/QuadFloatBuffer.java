/*
 * Packs groups of four values into a float buffer, one group per addQuad call, and count tracks
 * how many groups are stored. The source buffer is direct and native-ordered, and copy returns a
 * separate buffer with the same count.
 */
package com.melterio.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class QuadFloatBuffer
{
    private FloatBuffer buffer;
    private int count;
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    public QuadFloatBuffer(final int capacity) {
        // Each quad takes four floats of four bytes, so capacity 10 gives 160 bytes, or 40 floats;
        // adding a quad beyond capacity throws from position or put.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4 * capacity);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asFloatBuffer();
    }
    
    private QuadFloatBuffer(final FloatBuffer buffer, final int count) {
        // The copy is heap-backed, not direct, and put reads the source from position 0 to its
        // limit.
        this.buffer = FloatBuffer.allocate(buffer.limit() * 4);
        this.buffer.put(buffer);
        this.count = count;
    }
    
    public final int getCount() {
        return this.count;
    }
    
    public final void addQuad(final short x, final short y, final short z, final short w) {
        ((Buffer) this.buffer).position(this.count * 4);
        this.buffer.put(x);
        this.buffer.put(y);
        this.buffer.put(z);
        this.buffer.put(w);
        ++this.count;
    }
    
    public final void clear() {
        ((Buffer) this.buffer).clear();
        this.count = 0;
    }
    
    public final FloatBuffer getBuffer() {
        return this.buffer;
    }
    
    public final QuadFloatBuffer copy() {
        ((Buffer) this.buffer).position(0);
        return new QuadFloatBuffer(this.buffer, this.count);
    }
}
