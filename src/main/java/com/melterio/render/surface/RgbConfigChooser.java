/*
 * Config chooser for 8-bit red, green, blue and alpha with at least 16-bit depth. The spec passed
 * to EGL asks for those minimums and no stencil. selectConfig then walks the matches in EGL's
 * order and returns the first whose depth is at least 16 and whose colour sizes are exactly 8
 * each, or null if no config qualifies.
 */
package com.melterio.render.surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RgbConfigChooser extends EglConfigChooser {
	/**
	 * Single-slot output array reused by every attribute query.
	 */
	private int[] configValue = new int[1];
	private int redSize = 8;
	private int greenSize = 8;
	private int blueSize = 8;
	private int alphaSize = 8;
	private int depthSize = 16;

	public RgbConfigChooser(RenderSurfaceView renderSurfaceView) {
		super(renderSurfaceView, new int[]{EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE});
	}

	private int getConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig config, int attribute) {
		// A failed query reads as 0, which fails both the depth check and the exact colour check.
		return egl10.eglGetConfigAttrib(eglDisplay, config, attribute, this.configValue) ? this.configValue[0] : 0;
	}

	@Override
	public final EGLConfig selectConfig(EGL10 gl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(gl, display, config, EGL10.EGL_DEPTH_SIZE);
			int s = getConfigAttrib(gl, display, config, EGL10.EGL_STENCIL_SIZE);
			if (d >= this.depthSize && s >= 0) {
				int r = getConfigAttrib(gl, display, config, EGL10.EGL_RED_SIZE);
				int g = getConfigAttrib(gl, display, config, EGL10.EGL_GREEN_SIZE);
				int b = getConfigAttrib(gl, display, config, EGL10.EGL_BLUE_SIZE);
				int a = getConfigAttrib(gl, display, config, EGL10.EGL_ALPHA_SIZE);
				// The exact colour match rejects deeper configs: a config with 10-bit red is
				// skipped even though EGL listed it as a match.
				if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
					return config;
				}
			}
		}
		return null;
	}
}
