/*
 * Returns the render node for a point given by x and y.
 */
package com.melterio.input;

import com.melterio.view.RenderNode;

public interface HitTester
{
    RenderNode getComponentAt(float x, float y);
}
