/*
 * SurfaceView that owns a render thread. setRenderer fills in default EGL config, context and
 * surface helpers, then starts a RenderThread for the given renderer. Surface lifecycle callbacks
 * and size changes go to that thread, and touch events go straight to the renderer. On detach the
 * thread is stopped and waited for; on reattach a new thread starts with the same renderer and
 * render mode. useGles20 must be called before setRenderer.
 */
package com.melterio.render.surface;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public final class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback, RenderSurface {
	/**
	 * One manager is shared by all views in the process and arbitrates EGL context ownership among
	 * their render threads.
	 */
	public static final RenderThreadManager threadManager = new RenderThreadManager((byte) 0);
	RenderThread renderThread;
	private SurfaceRenderer renderer;
	/**
	 * Set on detach so the next attach knows to restart the render thread.
	 */
	private boolean wasDetached;
	EglConfigChooser configChooser;
	EglContextFactory contextFactory;
	EglSurfaceUtils surfaceFactory;
	/**
	 * Requested GL ES client version: 0 until useGles20 sets it to 2. The config chooser and
	 * context factory read it.
	 */
	int glVersion;
	boolean renderable;

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Requires setRenderer to have run, since the thread is created there; the same holds for
		// surfaceChanged and surfaceDestroyed.
		this.renderThread.surfaceCreated();
	}

	@Override
	public final View getView() {
		return this;
	}

	@Override
	public final void setRenderer(SurfaceRenderer renderer) {
		checkNotStarted();
		// Helpers assigned beforehand are kept; only missing ones get defaults.
		if (this.configChooser == null) {
			this.configChooser = new DefaultConfigChooser(this);
		}
		if (this.contextFactory == null) {
			this.contextFactory = new EglContextFactory(this, (byte) 0);
		}
		if (this.surfaceFactory == null) {
			this.surfaceFactory = new EglSurfaceUtils((byte) 0);
		}
		this.renderer = renderer;
		this.renderThread = new RenderThread(this, renderer);
		this.renderThread.start();
	}

	@Override
	public final void requestRender() {
		this.renderThread.requestRender();
	}

	@Override
	public final void renderWhenDirty() {
		this.renderThread.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public final void useGles20() {
		checkNotStarted();
		this.glVersion = 2;
	}

	private void checkNotStarted() {
		if (this.renderThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}

	public RenderSurfaceView(Activity context) {
		super(context);
		this.renderable = true;
		// Registers for surface callbacks so that surface creation, resize and destruction reach
		// the render thread.
		getHolder().addCallback(this);
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restart the render thread after a detach, keeping the previous render mode
		if (this.wasDetached && this.renderer != null) {
			int renderMode;
			if (this.renderThread != null) {
				renderMode = this.renderThread.getRenderMode();
			} else {
				renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
			}
			this.renderThread = new RenderThread(this, this.renderer);
			if (renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				this.renderThread.setRenderMode(renderMode);
			}
			this.renderThread.start();
		}
		this.wasDetached = false;
	}

	@Override
	protected final void onDetachedFromWindow() {
		if (this.renderThread != null) {
			// Blocks until the render thread has exited before the view finishes detaching.
			this.renderThread.requestExitAndWait();
		}
		this.wasDetached = true;
		super.onDetachedFromWindow();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (this.renderer != null) {
			this.renderer.onTouchEventArrival(event);
		}
		// The event is always consumed, even when no renderer is set.
		return true;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		this.renderThread.onWindowResize(w, h);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.renderThread.surfaceDestroyed();
	}
}
