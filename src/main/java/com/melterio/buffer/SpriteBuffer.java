/*
 * Stores sprites as parallel attribute buffers: every sprite adds a position, and, depending on
 * flags fixed at construction, a texture coordinate, a normal with a computed tangent, and a
 * four-value color. The position count is both the sprite count and the index of each new sprite.
 * The optional buffers stay aligned because addSprite writes to each enabled one for every sprite.
 * copy duplicates every present buffer and rebuilds the flags from their contents.
 */
package com.melterio.buffer;

public final class SpriteBuffer
{
    private Vec3Buffer positions;
    private Vec2Buffer texCoords;
    private Vec3Buffer normals;
    private Vec3Buffer tangents;
    private QuadFloatBuffer colors;
    private boolean hasTexCoords;
    private boolean hasNormals;
    private boolean hasColors;
    
    @Override
    public final Object clone() {
        return this.copy();
    }
    
    /**
     * The Boolean arguments are unboxed, so passing null throws a NullPointerException.
     */
    public SpriteBuffer(final int capacity, final Boolean withTexCoords, final Boolean withNormals, final Boolean withColors) {
        this.positions = new Vec3Buffer(capacity);
        this.hasTexCoords = withTexCoords;
        this.hasNormals = withNormals;
        this.hasColors = withColors;
        if (this.hasTexCoords) {
            this.texCoords = new Vec2Buffer(capacity);
        }
        if (this.hasNormals) {
            this.normals = new Vec3Buffer(capacity);
            // Tangents exist only together with normals and follow the same flag.
            this.tangents = new Vec3Buffer(capacity);
        }
        if (this.hasColors) {
            this.colors = new QuadFloatBuffer(capacity);
        }
    }
    
    private SpriteBuffer(final Vec3Buffer positions, final Vec2Buffer texCoords, final Vec3Buffer normals, final QuadFloatBuffer colors, final Vec3Buffer tangents) {
        this.positions = positions;
        this.texCoords = texCoords;
        this.normals = normals;
        this.tangents = tangents;
        this.colors = colors;
        // A flag is true only when its buffer exists and holds entries, so copying a buffer with
        // no sprites yet gives all flags false, and later addSprite calls on that copy skip those
        // buffers.
        this.hasTexCoords = (this.texCoords != null && this.texCoords.getCount() > 0);
        this.hasNormals = (this.normals != null && this.normals.getCount() > 0);
        this.hasColors = (this.colors != null && this.colors.getCount() > 0);
    }
    
    public final int getCount() {
        return this.positions.getCount();
    }
    
    public final short addSprite(final float x, final float y, final float u, final float v, final float depth, final short color0, final short color1, final short color2, final short color3) {
        // Every position lies in the z = 0 plane; depth only reaches the normal.
        this.positions.add(x, y, 0.0f);
        if (this.hasTexCoords) {
            this.texCoords.add(u, v);
        }
        if (this.hasNormals) {
            this.normals.add(0.0f, 0.0f, depth);
            // Zero coordinates become 0.1, so the divisions by safeX and safeY below never divide
            // by zero.
            final float safeX = (x == 0.0f) ? 0.1f : x;
            final float safeY = (y == 0.0f) ? 0.1f : y;
            // Each candidate is solved so that its dot product with (safeX, safeY, 0.1) is zero;
            // depth - (depth + 1) is -1 and depth + 1 - depth is 1, up to float rounding. Here the
            // first component is fixed at 1 and the second is (-0.1 - safeX) / safeY.
            final float[] fromY = { 1.0f, (safeY == 0.0f) ? 2000.0f : ((0.1f * (depth - (depth + 1.0f)) - safeX) / safeY + 0.0f), depth + 1.0f - depth };
            // The fallback fixes the first two components at 1 and solves the third as (-safeX -
            // safeY) / 0.1.
            final float[] fallback = { 1.0f, 1.0f, (-safeX - safeY) / 0.1f + depth - depth };
            float xComponent;
            if (safeX == 0.0f) {
                xComponent = 2000.0f;
            }
            else {
                xComponent = (-safeY + 0.1f * (depth - (depth + 1.0f))) / safeX + 0.0f;
            }
            final float[] fromX = { xComponent, 1.0f, depth + 1.0f - depth };
            // take the first candidate whose solved component stays below 50
            float[] chosen;
            // Example: x = 2, y = 3 gives fromX = (-1.55, 1, 1), which is kept since -1.55 < 50; x
            // = 0.01, y = -1 gives 90 for fromX, so fromY, with 0.11, is taken instead.
            if (fromX[0] < 50.0f) {
                chosen = fromX;
            }
            else if (fromY[1] < 50.0f) {
                chosen = fromY;
            }
            else {
                chosen = fallback;
            }
            this.tangents.add(chosen[0], chosen[1], chosen[2]);
        }
        if (this.hasColors) {
            this.colors.addQuad(color0, color1, color2, color3);
        }
        // The index is narrowed to short, so the sprite after index 32767 gets -32768.
        return (short)(this.positions.getCount() - 1);
    }
    
    public final void setPosition(final int index, final float x, final float y) {
        // Indexes at or past the count are ignored, so setPosition cannot add sprites; a negative
        // index reaches Vec3Buffer.set and throws there.
        if (index < this.positions.getCount()) {
            this.positions.set(index, x, y, 0.0f);
        }
    }
    
    public final boolean hasTexCoords() {
        return this.hasTexCoords;
    }
    
    public final boolean hasNormals() {
        return this.hasNormals;
    }
    
    public final boolean hasColors() {
        return this.hasColors;
    }
    
    public final Vec3Buffer getPositions() {
        return this.positions;
    }
    
    public final Vec2Buffer getTexCoords() {
        return this.texCoords;
    }
    
    public final Vec3Buffer getNormals() {
        return this.normals;
    }
    
    public final QuadFloatBuffer getColors() {
        return this.colors;
    }
    
    public final SpriteBuffer copy() {
        // Each present buffer is copied; note colors precede tangents in the private
        // constructor's parameters.
        return new SpriteBuffer(this.positions.copy(), (this.texCoords != null) ? this.texCoords.copy() : null, (this.normals != null) ? this.normals.copy() : null, (this.colors != null) ? this.colors.copy() : null, (this.tangents != null) ? this.tangents.copy() : null);
    }
    
    public final Vec3Buffer getTangents() {
        return this.tangents;
    }
}
