// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx;

/**
 * Touch input: the processor that receives the view's touches.
 */
public interface Input {
    void setInputProcessor(InputProcessor processor);
}
