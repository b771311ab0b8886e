// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx;

/**
 * The drawing surface: its size and the time of the last frame.
 */
public interface Graphics {
    int getWidth();

    int getHeight();

    /** Seconds between the last frame and the one before it. */
    float getDeltaTime();
}
