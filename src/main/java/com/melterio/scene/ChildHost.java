/*
 * Exposes a node's children by index so they can be walked.
 */
package com.melterio.scene;

import com.melterio.view.Mesh2;

public interface ChildHost {

    int numChildren();

    Mesh2 getChildAt(int index);
}
