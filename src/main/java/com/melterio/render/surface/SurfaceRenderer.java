/*
 * Adds to the GL renderer callbacks a single entry point through which the surface hands its touch
 * events to the renderer.
 */
package com.melterio.render.surface;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * A GLSurfaceView renderer that also receives the surface's touch events.
 */
public interface SurfaceRenderer extends GLSurfaceView.Renderer {
	void onTouchEventArrival(MotionEvent e);
}
