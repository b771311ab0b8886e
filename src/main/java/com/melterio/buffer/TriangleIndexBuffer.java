/*
 * Appends triangles as three short indices each into a direct, native-ordered short buffer, and
 * count gives the next free slot. copy rewinds the source and builds a direct copy of its whole
 * capacity with the same count.
 */
package com.melterio.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public final class TriangleIndexBuffer
{
    private ShortBuffer buffer;
    private int count;
    
    public TriangleIndexBuffer(final int capacity) {
        // Each triangle is three indices of two bytes, so capacity 4 holds 12 shorts and writing a
        // fifth triangle throws.
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2 * 3 * capacity);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asShortBuffer();
    }
    
    private TriangleIndexBuffer(final ShortBuffer buffer, final int count) {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(buffer.limit() * 2);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.buffer = byteBuffer.asShortBuffer();
        this.buffer.put(buffer);
        this.count = count;
    }
    
    public final TriangleIndexBuffer copy() {
        ((Buffer) this.buffer).position(0);
        return new TriangleIndexBuffer(this.buffer, this.count);
    }
    
    public final void addTriangle(final short first, final short second, final short third) {
        ((Buffer) this.buffer).position(this.count * 3);
        this.buffer.put(first);
        this.buffer.put(second);
        this.buffer.put(third);
        ++this.count;
    }
    
    @Override
    public final Object clone() {
        return this.copy();
    }
}
