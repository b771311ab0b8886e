/*
 * Three-float value tracked for changes, whose setters each flag the change to the parent
 * listener. The constructor takes only x and z, sets y to 0, passes all three to GlState.setColor
 * and marks the value dirty.
 */
package com.melterio.value;

import com.melterio.gl.GlState;

public final class Vec3Value extends DirtyNode {
	private float x, y, z;

	public Vec3Value(float x, float z, DirtyListener parent) {
		super(parent);
		this.x = x;
		this.y = 0.0f;
		this.z = z;
		GlState.setColor(this.x, this.y, this.z);
		this.setDirtyFlag();
	}

	public final float getX() {
		return this.x;
	}

	public final void setX(float x) {
		this.x = x;
		this.setDirtyFlag();
	}

	public final void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.setDirtyFlag();
	}

	public final float getY() {
		return this.y;
	}

	public final void setY(float y) {
		this.y = y;
		this.setDirtyFlag();
	}

	public final float getZ() {
		return this.z;
	}

	public final void setZ(float z) {
		this.z = z;
		this.setDirtyFlag();
	}

	/**
	 * Returns four floats with 0 appended as the fourth, so (1, 2, 3) gives [1, 2, 3, 0].
	 */
	public final float[] toArray() {
		return new float[] {
			this.x,
			this.y,
			this.z,
			0.0f
		};
	}

	@Override
	public final String toString() {
		return this.x + "," + this.y + "," + this.z;
	}
}
