/*
 * Base for picking an EGL framebuffer config. It stores an attribute list, adding the ES 2.0
 * renderable-type pair when the surface targets GL version 2. chooseConfig then queries EGL twice,
 * first for the number of matches and then for the matching configs, and lets a subclass pick one.
 * Each failure step throws IllegalArgumentException instead of returning null.
 */
package com.melterio.render.surface;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class EglConfigChooser {
	private int[] configSpec;
	private RenderSurfaceView surface;

	/**
	 * Subclasses return one of the matched configs, or null when none is acceptable.
	 */
	abstract EGLConfig selectConfig(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig[] configs);

	public EglConfigChooser(RenderSurfaceView renderSurfaceView, int[] configSpec) {
		this.surface = renderSurfaceView;
		// The surface's glVersion must already be set at construction time, so useGles20 has to
		// come before the chooser is created.
		if (renderSurfaceView.glVersion == 2) {
			// Insert the renderable type attribute before the list terminator
			int length = configSpec.length;
			int[] newSpec = new int[(length + 2)];
			// The spec must end with EGL_NONE, and everything before it is kept: a 13-entry spec
			// becomes 15 entries, with the pair at indices 12 and 13 and EGL_NONE at 14.
			System.arraycopy(configSpec, 0, newSpec, 0, length - 1);
			newSpec[length - 1] = EGL14.EGL_RENDERABLE_TYPE;
			newSpec[length] = EGL14.EGL_OPENGL_ES2_BIT;
			length++;
			newSpec[length] = EGL10.EGL_NONE;
			configSpec = newSpec;
		}
		this.configSpec = configSpec;
	}

	public final EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eglDisplay) {
		int[] num_config = new int[1];
		// The first call passes no array and only learns how many configs match.
		if (egl10.eglChooseConfig(eglDisplay, this.configSpec, null, 0, num_config)) {
			int numConfigs = num_config[0];
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}
			EGLConfig[] configs = new EGLConfig[numConfigs];
			if (egl10.eglChooseConfig(eglDisplay, this.configSpec, configs, numConfigs, num_config)) {
				EGLConfig config = selectConfig(egl10, eglDisplay, configs);
				if (config != null) {
					return config;
				}
				throw new IllegalArgumentException("No config chosen");
			}
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		throw new IllegalArgumentException("eglChooseConfig failed");
	}
}
