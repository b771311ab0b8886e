// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx.backends.android;

/**
 * Bits per colour channel of the surface.
 */
public class AndroidApplicationConfiguration {
    public int r = 5;
    public int g = 6;
    public int b = 5;
    public int a = 0;
}
