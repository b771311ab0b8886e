/*
 * Abstract factory for the platform pieces that rendering needs: a drawing surface bound to an
 * Activity and a GlUtils helper.
 */
package com.melterio.render.factory;

import android.app.Activity;

import com.melterio.render.GlUtils;
import com.melterio.render.surface.RenderSurface;

public abstract class RenderFactory {
	public abstract RenderSurface createRenderSurface(Activity activity);

	public abstract GlUtils createGlUtils();
}
