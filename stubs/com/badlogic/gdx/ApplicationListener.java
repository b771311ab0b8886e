// Stand-in for libGDX (not used from the gdx jars): only the members the project calls.
package com.badlogic.gdx;

/**
 * The callbacks the backend gives the application: create once, resize when the view has a size,
 * render once per frame, and the pause/resume/dispose life cycle.
 */
public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
