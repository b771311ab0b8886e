/*
 * Stores a ray as a start point plus a second point it passes through, not as a direction vector.
 * transform applies the matrix to both points in place, and the copy constructor calls copy on
 * both points, while the other constructor keeps the given ones.
 */
package com.melterio.scene2;

import com.melterio.math.Matrix2;
import com.melterio.value.Vector3;

public final class Ray 
{
	private Vector3 start;
	private Vector3 direction;

	public Ray(Vector3 start, Vector3 pointInRayDirection) 
	{
		this.start = start;
		direction = pointInRayDirection;
	}

	public final Vector3 getStart() 
	{
		return start;
	}

	public final Vector3 getDirection() 
	{
		return direction;
	}

	public final void transform(Matrix2 m) 
	{
		start.accept(m);
		direction.accept(m);
	}

	public Ray(Ray ray) 
	{
		start = ray.start.copy();
		direction = ray.direction.copy();
	}

	@Override
	public final String toString()
	{
		return "Ray " + "start: " + start
				+ " PointInRayDirection: " + direction
				+ " " + super.toString();
	}
}
