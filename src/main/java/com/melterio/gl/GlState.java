/*
 * Static helpers that store uniform values into a caller's slot array, split quads into two
 * triangles, and record a current colour under a lock.
 */
package com.melterio.gl;

import com.melterio.shader.UniformType2;
import com.melterio.view.Mesh2;

/**
 * Uniform value slots, the current colour and quad faces. A uniform value is stored as given
 * (arrays by reference) in its slot, and ShaderParams later uploads it by type; index -1 or a
 * null type, as for a name the shader lacks, stores nothing.
 */
public final class GlState {
    private static final float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };

    private GlState() {
    }

    /**
     * An index past the end of slots throws ArrayIndexOutOfBoundsException; the value is not
     * checked against the type.
     */
    public static void setUniform(UniformType2 type, Object[] slots, int index, Object value) {
        if (type == null || index < 0) {
            return;
        }
        slots[index] = value;
    }

    /**
     * Both float-array forms store exactly as setUniform does.
     */
    public static void setUniformValue(UniformType2 type, Object[] slots, int index, float[] value) {
        setUniform(type, slots, index, value);
    }

    public static void apply(UniformType2 type, Object[] slots, int index, float[] value) {
        setUniform(type, slots, index, value);
    }

    /** Two triangles (a,b,c) and (a,c,d) for the quad a,b,c,d. */
    public static void addQuadFaces(Mesh2 mesh, int a, int b, int c, int d) {
        // Indices are narrowed to short, so values above 32767 wrap; the quad 0,1,2,3 gives
        // (0,1,2) and (0,2,3), both keeping the a-b-c-d winding.
        mesh.faces().addTriangle((short) a, (short) b, (short) c);
        mesh.faces().addTriangle((short) a, (short) c, (short) d);
    }

    public static synchronized void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    /**
     * Alpha defaults to 1, fully opaque.
     */
    public static void setColor(float r, float g, float b) {
        setColor(r, g, b, 1.0f);
    }
}
