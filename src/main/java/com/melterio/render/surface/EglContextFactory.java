package com.melterio.render.surface;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates the EGL context for a RenderSurfaceView, requesting the client API version held in the
 * view's glVersion. With glVersion 0 no attribute list is passed and EGL uses its default;
 * otherwise the list is the client-version attribute, the version and EGL_NONE. No share context
 * is used.
 */
public final class EglContextFactory {
	private int clientVersionAttrib;
	private RenderSurfaceView surface;

	private EglContextFactory(RenderSurfaceView renderSurfaceView) {
		this.surface = renderSurfaceView;
		this.clientVersionAttrib = EGL14.EGL_CONTEXT_CLIENT_VERSION;
	}

	/**
	 * The byte argument is unused; this package-visible constructor is the one other classes in
	 * the package can call.
	 */
	EglContextFactory(RenderSurfaceView renderSurfaceView, byte b) {
		this(renderSurfaceView);
	}

	public final EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
		return egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, this.surface.glVersion == 0 ? null : new int[]{this.clientVersionAttrib, this.surface.glVersion, EGL10.EGL_NONE});
	}
}
