/*
 * Static helpers that create and destroy EGL window surfaces for a native window. When EGL rejects
 * the window with IllegalArgumentException, creation logs the error and returns null, so callers
 * must check for null.
 */
package com.melterio.render.surface;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglSurfaceUtils {
	private EglSurfaceUtils() {
	}

	/**
	 * Instances carry no state; the byte argument is unused.
	 */
	EglSurfaceUtils(byte b) {
		this();
	}

	public static EGLSurface createWindowSurface(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig, Object nativeWindow) {
		EGLSurface eglSurface = null;
		try {
			eglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, nativeWindow, null);
		} catch (IllegalArgumentException e) {
			Log.e("GLSurfaceView", "eglCreateWindowSurface", e);
		}
		return eglSurface;
	}

	public static void destroySurface(EGL10 egl10, EGLDisplay eglDisplay, EGLSurface eglSurface) {
		egl10.eglDestroySurface(eglDisplay, eglSurface);
	}
}
