/*
 * Color with channels on a 0–255 scale and opaque alpha. Constructing one also sets the GL color
 * to each channel divided by 255 and marks the value dirty.
 */
package com.melterio.value;

import com.melterio.gl.GlState;

public final class ColorValue extends DirtyNode {
	private short red, green, blue, alpha;

	public ColorValue(final int red, final int green, final int blue, final DirtyListener parent) {
		super(parent);
		this.red = (short)red;
		this.green = (short)green;
		this.blue = (short)blue;
		this.alpha = 255;
		GlState.setColor(this.red / 255.0f, this.green / 255.0f, this.blue / 255.0f, this.alpha / 255.0f);
		this.setDirtyFlag();
	}

	/**
	 * Components stay on the 0–255 scale, unlike the scaled values passed to GlState.
	 */
	public final float[] toFloatArray() {
		return new float[] {
			this.red, this.green, this.blue, this.alpha
		};
	}

	@Override
	public final String toString() {
		return "r:" + this.red + ", g:" + this.green + ", b:" + this.blue
		+ ", a:" + this.alpha;
	}
}
