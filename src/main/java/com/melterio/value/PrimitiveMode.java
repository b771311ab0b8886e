/*
 * Wraps the two GL primitive types used for drawing, so callers pass a typed constant and read the
 * raw GLES20 value back through getMode.
 */
package com.melterio.value;

import android.opengl.GLES20;

public enum PrimitiveMode {
    TRIANGLES (GLES20.GL_TRIANGLES),
    TRIANGLE_STRIP (GLES20.GL_TRIANGLE_STRIP);

    private final int mode;

    /**
     * Each constant carries the GL draw mode that glDrawArrays takes.
     */
    PrimitiveMode(final int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }
}
