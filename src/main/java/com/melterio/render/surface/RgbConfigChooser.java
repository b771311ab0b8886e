package com.melterio.render.surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RgbConfigChooser extends EglConfigChooser {
	private int[] configValue = new int[1];
	private int redSize = 8;
	private int greenSize = 8;
	private int blueSize = 8;
	private int alphaSize = 8;
	private int depthSize = 16;

	public RgbConfigChooser(RenderSurfaceView renderSurfaceView) {
		super(renderSurfaceView, new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 16, 12326, 0, 12344});
	}

	private int getConfigAttrib(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig configs, int attribute) {
		return egl10.eglGetConfigAttrib(eglDisplay, configs, attribute, this.configValue) ? this.configValue[0] : 0;
	}

	/**
	 * Returns the first config, in array order, whose first attribute read is at least depthSize
	 * and whose next four values equal redSize, greenSize, blueSize and alphaSize exactly. Returns
	 * null if none matches. A failed attribute read counts as 0.
	 */
	@Override
	public final EGLConfig selectConfig(EGL10 gl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(gl, display, config, 12325);
			int s = getConfigAttrib(gl, display, config, 12326);
			if (d >= this.depthSize && s >= 0) {
				int r = getConfigAttrib(gl, display, config, 12324);
				int g = getConfigAttrib(gl, display, config, 12323);
				int b = getConfigAttrib(gl, display, config, 12322);
				int a = getConfigAttrib(gl, display, config, 12321);
				if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
					return config;
				}
			}
		}
		return null;
	}
}
