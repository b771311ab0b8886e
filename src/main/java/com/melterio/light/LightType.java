/*
 * Two light kinds, each with a float code: directional 0, positional 1.
 */
package com.melterio.light;

public enum LightType {
    DIRECTIONAL (0.0F),
    POSITIONAL (1.0F);

    private final float code;

    LightType(final float code) {
        this.code = code;
    }

    public final float getCode() {
        return this.code;
    }
}
