/*
 * Mutable vector of x, y and z with a hidden w, which is 1 after any public constructor and is
 * kept only by copy. scale and add change this instance, while plus, minus and copy build new
 * ones.
 */
package com.melterio.value;

import com.melterio.math.Matrix2;

/**
 * A three-component vector or point.
 */
public final class Vector3 {
	public float x;
	public float y;
	public float z;
	private float w;

	public Vector3() {
		this.x = 0.0f;
		this.y = 0.0f;
		this.z = 0.0f;
		this.w = 1.0f;
	}
	
	public Vector3(final float x, final float y) {
		this(x, y, 0.0f);
	}
	
	public Vector3(final float x, final float y, final float z) {
		this(x, y, z, 1.0f);
	}
	
	private Vector3(final float x, final float y, final float z, final float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
	
	/**
	 * The distance ignores z, so (0, 0, 5) to (3, 4, 0) gives 5.
	 */
	public static float distance(final Vector3 v0, final Vector3 v1) {
		final float dx = v0.x - v1.x;
		final float dy = v0.y - v1.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
	
	public final float getX() {
		return this.x;
	}
	
	public final float getY() {
		return this.y;
	}
	
	/**
	 * Changes this vector in place and returns it so calls can be chained.
	 */
	public final Vector3 scale(float a) {
		this.x *= a;
		this.y *= a;
		this.z *= a;
		return this;
	}
	
	public final Vector3 add(final Vector3 d) {
		this.x += d.x;
		this.y += d.y;
		this.z += d.z;
		return this;
	}
	
	public final void accept(Matrix2 matrix2) {
		matrix2.transform(this);
	}
	
	/**
	 * Unlike add, this leaves both operands unchanged; the result's w is reset to 1 rather than
	 * carried over.
	 */
	public final Vector3 plus(final Vector3 d) {
		return new Vector3(this.x + d.x, this.y + d.y, this.z + d.z);
	}
	
	public final float length() {
		return (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
	}

	public final Vector3 minus(final Vector3 d) {
		return new Vector3(this.x - d.x, this.y - d.y, this.z - d.z);
	}

	@Override
	public final Object clone() {
		return this.copy();
	}
	
	/**
	 * The dot product uses x, y and z only, so (1, 2, 3) with (4, 5, 6) gives 32.
	 */
	public final float dot(final Vector3 d) {
		return this.x * d.x + this.y * d.y + this.z * d.z;
	}
	
	public final Vector3 copy() {
		return new Vector3(this.x, this.y, this.z, this.w);
	}
	
	@Override
	public final String toString() {
		return this.x + "," + this.y + "," + this.z;
	}
}
