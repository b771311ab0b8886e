/*
 * Holds the ray of a hit together with a distance and a scale; the constructor sets all three and
 * the getters only read them.
 */
package com.melterio.scene2;

public final class RayHit
{
	private float distance, scale;

	private Ray ray;

	public RayHit(float distance, float scale, Ray ray)
	{
		this.distance = distance;
		this.scale = scale;
		this.ray = ray;
	}

	public final Ray getRay()
	{
		return ray;
	}

	public final float getDistance()
	{
		return distance;
	}

	public final float getScale()
	{
		return scale;
	}
}
