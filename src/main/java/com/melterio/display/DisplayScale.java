/*
 * Supplies a single constant, tan(30 degrees) or about 0.577; a 1920-pixel-tall screen gives an
 * eye distance of 960 / 0.577, about 1663.
 */
package com.melterio.display;

/**
 * Camera.setViewport puts the eye at max(half width, half height) / getScale(). With the camera's
 * 60 degree vertical field of view, tan(30 degrees) makes one world unit one pixel on a portrait
 * screen, which is how the scene is laid out.
 */
public final class DisplayScale {

    private static final float SCALE = (float) Math.tan(Math.PI / 6);

    private DisplayScale() {
    }

    public static float getScale() {
        return SCALE;
    }
}
