// Stand-in for libGDX's Color (the real library is not used in this build): only the members the project calls.
package com.badlogic.gdx.graphics;

/**
 * An RGBA colour with float channels from 0 to 1.
 */
public class Color {

    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b, float a) {
        set(r, g, b, a);
    }

    /**
     * Values outside 0 to 1 are kept as given, whereas libGDX's set clamps them.
     */
    public Color set(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
        return this;
    }

    public Color set(Color color) {
        return set(color.r, color.g, color.b, color.a);
    }
}
