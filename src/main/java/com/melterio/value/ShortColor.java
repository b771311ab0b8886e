/*
 * Mutable RGBA holder with public short channels; the no-argument form is opaque white, 255 in
 * each channel.
 */
package com.melterio.value;

public final class ShortColor {
	public short red, green, blue, alpha;

	public ShortColor() {
		this.alpha = 255;
		this.blue = 255;
		this.green = 255;
		this.red = 255;
	}

	public ShortColor(final int red, final int green, final int blue,
	final int alpha) {
		// Values are narrowed by a short cast, so 70000 becomes 4464 instead of being clamped.
		this.red = (short) red;
		this.green = (short) green;
		this.blue = (short) blue;
		this.alpha = (short) alpha;
	}

	@Override
	public final String toString() {
		return "r:" + this.red + ", g:" + this.green + ", b:" + this.blue
		+ ", a:" + this.alpha;
	}
}
