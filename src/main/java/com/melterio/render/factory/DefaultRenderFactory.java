/*
 * Lazily created single RenderFactory that builds a RenderSurfaceView set up for OpenGL ES 2.0,
 * plus a plain GlUtils.
 */
package com.melterio.render.factory;

import android.app.Activity;

import com.melterio.render.GlUtils;
import com.melterio.render.surface.RenderSurface;
import com.melterio.render.surface.RenderSurfaceView;

public final class DefaultRenderFactory extends RenderFactory {
	private static DefaultRenderFactory instance = null;

	public static RenderFactory getInstance() {
		if (instance == null) {
			instance = new DefaultRenderFactory();
		}
		return instance;
	}

	@Override
	public final RenderSurface createRenderSurface(Activity act) {
		RenderSurfaceView ret = new RenderSurfaceView(act);
		// This must run before any renderer is set on the view, since useGles20 throws once the
		// render thread exists.
		ret.useGles20();
		return ret;
	}

	@Override
	public final GlUtils createGlUtils() {
		return new GlUtils();
	}
}
