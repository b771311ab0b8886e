/*
 * Config chooser that adds nothing to RgbConfigChooser, so it picks 8-bit RGBA with at least
 * 16-bit depth.
 */
package com.melterio.render.surface;

final class DefaultConfigChooser extends RgbConfigChooser {
	public DefaultConfigChooser(RenderSurfaceView renderSurfaceView) {
		super(renderSurfaceView);
	}
}
