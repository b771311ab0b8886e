/*
 * Holds a GL texture name and, once any keyed sub-rectangle is added, a growable table of
 * four-float UV entries. addUVInfo lazily allocates a direct float buffer and a parallel key
 * array, grows both by growStep entries when full, and writes each entry at its key's slot.
 * getUVInfo looks the key up and reads the four floats back, or gives the whole texture.
 * computeUVInfo turns a pixel rectangle into normalized values, and bind makes the texture current
 * with alpha blending.
 */
package com.melterio.render;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import junit.framework.Assert;

public class Texture {

    /**
     * The type starts as single and switches to group on the first addUVInfo.
     */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_GROUP = 1;


    public static final int PROPERTIES_PER_ELEMENT = 4;
    private int growStep = PROPERTIES_PER_ELEMENT;

    private int glId;
    private int count = 0;
    private int capacity = 0;
    /**
     * Direct buffer in which entry i occupies floats 4i to 4i+3; null until the first addUVInfo.
     */
    private FloatBuffer uvData;
    private int type = TYPE_SINGLE;
    /**
     * Keys parallel to the entries; slots not yet written are null.
     */
    private String[] keys;

    public Texture(int glId) {
        this.glId = glId;
        this.type = TYPE_SINGLE;
    }

    /**
     * Linear search that returns -1 when no keys exist yet or none matches; a null name throws
     * once keys exist.
     */
    private int indexOf(String name) {
        if(keys!=null) {
            for (int i = 0; i < keys.length; i++) {
                if (name.equals(keys[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static float[] computeUVInfo(float textureWidth,
                                        float textureHeight,
                                        float left,
                                        float top,
                                        float width,
                                        float height,
                                        float[] out) {
        // Example: a 512x256 texture with left 128, top 64, width 256 and height 128 gives 0.25,
        // 0.25, 0.5, 0.5; zero offsets and sizes pass these checks.
        if (textureWidth <= 0 || textureHeight <= 0) {
            throw new IllegalArgumentException("textureWidth and textureHeight must be > 0");
        }

        if (left < 0 || top < 0 || width < 0 || height < 0) {
            throw new IllegalArgumentException("All of the param must be > 0");
        }

        // out is reused only when it has exactly four slots, so callers must use the returned
        // array.
        if (out == null || out.length != 4) {
            out = new float[4];
        }
        // U  ==>  0
        out[0] = left / textureWidth;
        // V  ==>  1
        out[1] = top / textureHeight;
        // W/U width      ==> 2
        out[2] = width / textureWidth;
        // H/V height   ==> 3
        out[3] = height / textureHeight;

        return out;
    }

    public void addUVInfo(String key, float left, float top, float width, float height) {
        Assert.assertNotNull(key);
        if (uvData == null) {
            //let's create a buffer that can hold growStep UVInfo elements
            ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(growStep << 2 << 2); // growStep elements * 4 floats * 4 bytes
            vertexByteBuffer.order(ByteOrder.nativeOrder());
            uvData = vertexByteBuffer.asFloatBuffer();
            keys = new String[growStep];
            count = 0;
            capacity = growStep;
            type = TYPE_GROUP;
        }

        int index = indexOf(key);
        // An unknown key takes the next free slot; a known key is rewritten where it already is.
        if (index < 0) {
            index = count;
        }
        // grow the storage when it is full
        if (count == capacity) {
            //let's create a buffer with additional space for growStep UVInfo elements
            ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect((count + growStep) << 2 << 2);
            // Growth runs when count equals capacity: with growStep 4, the fifth new key gets room
            // for eight entries, or 128 bytes.
            vertexByteBuffer.order(ByteOrder.nativeOrder());
            FloatBuffer newVertexData = vertexByteBuffer.asFloatBuffer();
            ((Buffer) uvData).position(0);
            // The old buffer was rewound just before, so put copies its floats from 0 up to its
            // limit.
            newVertexData.put(uvData);
            uvData = newVertexData;

            // update the buffer and the keys
            // update the capacity
            final String[] tempNames= keys;
            keys = new String[count+growStep];
            System.arraycopy(tempNames, 0, keys, 0, count);
            capacity = count+growStep;
        }
        keys[index] = key;
        ((Buffer) uvData).position(index << 2);
        // The position was just set to index * 4 floats, so index 2 writes floats 8 to 11.
        uvData.put(left);
        uvData.put(top);
        uvData.put(width);
        uvData.put(height);
        ++count;
    }

    /**
     * A null or shorter array is ignored, and elements past the fourth are not read.
     */
    public void addUVInfo(String key, float[] uv) {
        if (uv != null && uv.length >= 4) {
            addUVInfo(key, uv[0], uv[1], uv[2], uv[3]);
        }
    }

    public void bind(int texUnit, GlUtils gu) {
        // Selects unit GL_TEXTURE0 + texUnit, the same unit number Material writes into the
        // sampler uniform, then binds this texture there.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texUnit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glId);
        // Blending stays enabled with source-alpha blending after this returns, and so applies to
        // all later draws.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public int getGLId() {
        return glId;
    }

    public int getType() {
        return type;
    }

    public float[] getUVInfo(String key, float[] uvInfo) {
        if (uvInfo == null || uvInfo.length != 4) {
            uvInfo = new float[4];
        }

        if (type == TYPE_GROUP) {
            int position = indexOf(key);
            if (position >= 0) {
                ((Buffer) uvData).position(position << 2);
                uvInfo[0] = uvData.get();
                uvInfo[1] = uvData.get();
                uvInfo[2] = uvData.get();
                uvInfo[3] = uvData.get();
                return uvInfo;
            }
        }

        // A single-type texture or an unknown key yields the full texture: 0, 0, 1, 1.
        uvInfo[0] = 0;
        uvInfo[1] = 0;
        uvInfo[2] = 1;
        uvInfo[3] = 1;
        return uvInfo;
    }
    public boolean hasKey(String key){
        return indexOf(key) >= 0;
    }
}
