/*
 * Shared monitor that coordinates render threads over EGL context ownership and caches what the
 * device reports about GL ES 2.0 support. The GL version is read once from a system property, and
 * checkRenderer may override the ES 2.0 flag from the renderer string on devices that report an
 * older version. tryAcquire grants the context when no thread or the asking thread owns it;
 * otherwise an ES 2.0 device lets both proceed, while an older one asks the owner to release it
 * and returns false. Callers of the unsynchronized methods must hold this object's monitor,
 * because notifyAll requires it.
 */
package com.melterio.render.surface;

import android.os.SystemProperties;

import javax.microedition.khronos.opengles.GL10;

final class RenderThreadManager {
	private boolean glVersionLoaded;
	private boolean hasGles2;
	private int glVersion;
	private boolean rendererChecked;
	private RenderThread owner;

	private RenderThreadManager() {
	}

	RenderThreadManager(byte b) {
		this();
	}

	private void readGlVersion() {
		if (!this.glVersionLoaded) {
			// The value reads as 0 when the property is unset.
			this.glVersion = SystemProperties.getInt("ro.opengles.version", 0);
			// 131072 is OpenGL ES 2.0
			if (this.glVersion >= 131072) {
				this.hasGles2 = true;
			}
			this.glVersionLoaded = true;
		}
	}

	public final synchronized void onThreadExit(RenderThread renderThread) {
		// Ownership is dropped only if the exiting thread held it; waiters are woken either way.
		renderThread.markExited();
		if (this.owner == renderThread) {
			this.owner = null;
		}
		notifyAll();
	}

	public final synchronized void checkRenderer(GL10 gl) {
		if (!this.rendererChecked) {
			readGlVersion();
			String renderer = gl.glGetString(GL10.GL_RENDERER);
			if (this.glVersion < 131072) {
				// For versions below ES 2.0, the renderer string prefix decides the flag instead.
				this.hasGles2 = !renderer.startsWith("Q3Dimension MSM7500 ");
				notifyAll();
			}
			if (this.hasGles2) {
				renderer.startsWith("Adreno");
			}
			this.rendererChecked = true;
		}
	}

	public final boolean tryAcquire(RenderThread renderThread) {
		// Re-acquiring by the current owner succeeds, so repeated calls from one thread are
		// harmless.
		if (this.owner == renderThread || this.owner == null) {
			this.owner = renderThread;
			notifyAll();
			return true;
		}
		readGlVersion();
		if (this.hasGles2) {
			return true;
		}
		if (this.owner != null) {
			this.owner.requestReleaseEglContext();
		}
		return false;
	}

	/**
	 * A non-owner releasing changes nothing but still wakes waiters.
	 */
	public final void releaseOwner(RenderThread renderThread) {
		if (this.owner == renderThread) {
			this.owner = null;
		}
		notifyAll();
	}
}
