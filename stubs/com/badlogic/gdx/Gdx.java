// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx;

/**
 * The backend's singletons, set by AndroidApplication.initialize.
 */
public class Gdx {
    public static Application app;
    public static Graphics graphics;
    public static Input input;
}
