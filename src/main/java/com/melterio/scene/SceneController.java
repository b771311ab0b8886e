/*
 * Callback that Scene.init calls after creating the root node, to fill the scene.
 */
package com.melterio.scene;

public interface SceneController {
    void initScene();
}
