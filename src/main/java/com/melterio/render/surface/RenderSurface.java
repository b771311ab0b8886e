/*
 * View abstraction that draws through a SurfaceRenderer, either on request or only when marked
 * dirty.
 */
package com.melterio.render.surface;

import android.view.View;

public interface RenderSurface {
	View getView();

	void setRenderer(SurfaceRenderer renderer);

	void requestRender();

	void renderWhenDirty();
}
