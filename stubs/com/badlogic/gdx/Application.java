// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx;

/**
 * The running application: posts work to the render loop.
 */
public interface Application {
    /** Runs the runnable on the render loop before the next frame. */
    void postRunnable(Runnable runnable);
}
