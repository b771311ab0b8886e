/*
 * Runs a draw loop that waits on the shared monitor until a frame can be drawn. It then takes the
 * EGL context through the manager, builds the window surface, and calls the renderer and swaps
 * buffers outside the lock. The view's callbacks run on other threads: they set flags and notify,
 * and surfaceDestroyed, onWindowResize and requestExitAndWait then wait for this thread to
 * respond. Flags and sizes are read and written only while holding the monitor.
 */
package com.melterio.render.surface;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a RenderSurfaceView's frames on its own thread, in the manner of GLSurfaceView. All state is
 * guarded by the shared RenderSurfaceView.threadManager monitor. EGL is touched only once the view
 * has a surface and a size. The EGL context is kept while the surface comes and goes, so the
 * renderer's onSurfaceCreated runs once per context.
 *
 * Render modes: 0 draws when a frame is requested, 1 draws continuously.
 */
final class RenderThread extends Thread {
	private final RenderSurfaceView view;
	private final SurfaceRenderer renderer;
	/**
	 * Every render thread shares this one monitor, so a notifyAll wakes all waiters and each
	 * rechecks its own condition.
	 */
	private final RenderThreadManager manager = RenderSurfaceView.threadManager;

	private boolean shouldExit;
	private boolean exited;
	private boolean hasSurface;
	private boolean surfaceBad;
	private boolean haveEglContext;
	private boolean haveEglSurface;
	private boolean shouldReleaseEglContext;
	/**
	 * Both start true, so the first possible pass draws and reports the size to the renderer.
	 */
	private boolean sizeChanged = true;
	private boolean requestRender = true;
	private boolean renderComplete;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private int width;
	private int height;

	private EGL10 egl;
	private EGLDisplay eglDisplay;
	private EGLConfig eglConfig;
	private EGLContext eglContext;
	private EGLSurface eglSurface;

	RenderThread(RenderSurfaceView view, SurfaceRenderer renderer) {
		this.view = view;
		this.renderer = renderer;
	}

	@Override
	public void run() {
		setName("RenderThread " + getId());
		try {
			guardedRun();
		} catch (InterruptedException e) {
			// asked to stop
		} finally {
			// Running in finally means waiters are released even when the loop ends by an
			// exception.
			manager.onThreadExit(this);
		}
	}

	private void guardedRun() throws InterruptedException {
		// These live outside the monitor across passes, because surface creation and the renderer
		// callbacks run unlocked.
		boolean createContext = false;
		boolean createSurface = false;
		try {
			while (true) {
				int w;
				int h;
				boolean changed;
				synchronized (manager) {
					while (true) {
						if (shouldExit) {
							return;
						}
						// The manager asks for this when another thread needs the context; the
						// surface goes first, since it must be unbound before the context is
						// destroyed.
						if (shouldReleaseEglContext) {
							releaseSurface();
							releaseContext();
							shouldReleaseEglContext = false;
						}
						// The view has lost its surface, so the EGL surface is dropped and notify
						// ends the wait in surfaceDestroyed.
						if (!hasSurface && haveEglSurface) {
							releaseSurface();
							manager.notifyAll();
						}
						if (readyToDraw()) {
							// Only one thread owns a context at a time; if tryAcquire fails, this
							// thread waits and tries again on the next notify.
							if (!haveEglContext && manager.tryAcquire(this)) {
								startEgl();
								createContext = true;
							}
							if (haveEglContext) {
								if (!haveEglSurface) {
									// Set under the lock before the surface exists, so
									// surfaceDestroyed waits through its creation as well.
									haveEglSurface = true;
									createSurface = true;
									sizeChanged = true;
								}
								// The size and flags are copied while locked, so the unlocked draw
								// uses one consistent set; clearing requestRender means render
								// mode 0 needs a new request for the next frame.
								w = width;
								h = height;
								changed = sizeChanged;
								sizeChanged = false;
								requestRender = false;
								break;
							}
						}
						manager.wait();
					}
				}

				// Created outside the monitor, so callers on the UI thread are not blocked while
				// the surface is built.
				if (createSurface) {
					eglSurface = EglSurfaceUtils.createWindowSurface(egl, eglDisplay, eglConfig, view.getHolder());
					// On failure, surfaceBad keeps ableToDraw false until surfaceCreated runs
					// again, and notify releases an onWindowResize wait.
					if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE
							|| !egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
						synchronized (manager) {
							surfaceBad = true;
							releaseSurface();
							manager.notifyAll();
						}
						continue;
					}
					createSurface = false;
				}
				GL10 gl = (GL10) eglContext.getGL();
				// createContext is true only after startEgl, so onSurfaceCreated runs once per new
				// context and not for each new surface.
				if (createContext) {
					manager.checkRenderer(gl);
					renderer.onSurfaceCreated(gl, eglConfig);
					createContext = false;
				}
				if (changed) {
					renderer.onSurfaceChanged(gl, w, h);
				}
				renderer.onDrawFrame(gl);
				// A failed swap is only logged, and the loop carries on to the next frame.
				if (!egl.eglSwapBuffers(eglDisplay, eglSurface)) {
					Log.w("RenderThread", "eglSwapBuffers failed: " + egl.eglGetError());
				}
				synchronized (manager) {
					// This releases an onWindowResize caller waiting for a frame of the new size.
					renderComplete = true;
					manager.notifyAll();
				}
			}
		} finally {
			// Releasing both here frees context ownership for other threads however the loop ends.
			synchronized (manager) {
				releaseSurface();
				releaseContext();
			}
		}
	}

	private boolean ableToDraw() {
		// Both dimensions must be positive, so a 0 by 0 window never draws.
		return hasSurface && !surfaceBad && width > 0 && height > 0;
	}

	private boolean readyToDraw() {
		// Mode 1 draws on every pass; mode 0 draws only after requestRender or a resize.
		return ableToDraw() && (requestRender || renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Called with the monitor held and this thread the context's owner.
	 */
	private void startEgl() {
		egl = (EGL10) EGLContext.getEGL();
		eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		// The version numbers written into the array are not used.
		egl.eglInitialize(eglDisplay, new int[2]);
		eglConfig = view.configChooser.chooseConfig(egl, eglDisplay);
		eglContext = view.contextFactory.createContext(egl, eglDisplay, eglConfig);
		// The exception leaves guardedRun, and run's finally then reports the exit.
		if (eglContext == null || eglContext == EGL10.EGL_NO_CONTEXT) {
			eglContext = null;
			throw new RuntimeException("createContext failed: " + egl.eglGetError());
		}
		haveEglContext = true;
	}

	private void releaseSurface() {
		if (haveEglSurface) {
			haveEglSurface = false;
			if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
				// The surface is unbound from the current thread before it is destroyed.
				egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				EglSurfaceUtils.destroySurface(egl, eglDisplay, eglSurface);
			}
			eglSurface = null;
		}
	}

	private void releaseContext() {
		if (haveEglContext) {
			haveEglContext = false;
			egl.eglDestroyContext(eglDisplay, eglContext);
			egl.eglTerminate(eglDisplay);
			eglContext = null;
			// Ownership is given back only after the display is terminated, so another thread can
			// then acquire the context.
			manager.releaseOwner(this);
		}
	}

	public void surfaceCreated() {
		synchronized (manager) {
			hasSurface = true;
			surfaceBad = false;
			manager.notifyAll();
		}
	}

	/**
	 * Waits until the thread has let go of the surface.
	 */
	public void surfaceDestroyed() {
		synchronized (manager) {
			hasSurface = false;
			manager.notifyAll();
			boolean interrupted = false;
			// Waits until the loop has dropped the EGL surface or the thread has exited;
			// interrupts are held until the wait ends.
			while (haveEglSurface && !exited) {
				interrupted |= waitOnManager();
			}
			restoreInterrupt(interrupted);
		}
	}

	/**
	 * Waits until a frame of the new size has been drawn, when one can be drawn.
	 */
	public void onWindowResize(int w, int h) {
		synchronized (manager) {
			width = w;
			height = h;
			sizeChanged = true;
			requestRender = true;
			renderComplete = false;
			manager.notifyAll();
			boolean interrupted = false;
			// Waits only while a frame can be drawn, so a resize with no surface, or to width 0,
			// returns at once.
			while (!exited && !renderComplete && ableToDraw()) {
				interrupted |= waitOnManager();
			}
			restoreInterrupt(interrupted);
		}
	}

	/**
	 * Asks for one more frame. It never waits, since it is also called on this thread while a frame
	 * is drawn.
	 */
	public void requestRender() {
		synchronized (manager) {
			requestRender = true;
			manager.notifyAll();
		}
	}

	public void setRenderMode(int renderMode) {
		synchronized (manager) {
			this.renderMode = renderMode;
			manager.notifyAll();
		}
	}

	public int getRenderMode() {
		synchronized (manager) {
			return renderMode;
		}
	}

	public void requestExitAndWait() {
		synchronized (manager) {
			shouldExit = true;
			manager.notifyAll();
			boolean interrupted = false;
			// Returns only once markExited has run for this thread.
			while (!exited) {
				interrupted |= waitOnManager();
			}
			restoreInterrupt(interrupted);
		}
	}

	/**
	 * Called by the manager, with its monitor held, when this thread ends.
	 */
	void markExited() {
		exited = true;
	}

	/**
	 * Called by the manager, with its monitor held, when another thread needs the context.
	 */
	void requestReleaseEglContext() {
		shouldReleaseEglContext = true;
		manager.notifyAll();
	}

	/**
	 * Returns true when the wait was interrupted; the caller keeps waiting and sets the flag again
	 * once done.
	 */
	private boolean waitOnManager() {
		// Callers hold the monitor, as wait requires.
		try {
			manager.wait();
			return false;
		} catch (InterruptedException e) {
			return true;
		}
	}

	private static void restoreInterrupt(boolean interrupted) {
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}
}
