/*
 * Tween engine accessor for TextureEntry with one tween type, FADE, which reads and writes the
 * entry's x and y as two values in the same order.
 */
package com.mitara.launcher.tweenaccessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.mitara.launcher.data.TextureEntry;

public class TextureAccessor implements TweenAccessor<TextureEntry> {

	public static final int FADE= 1;

	@Override
	public int getValues(TextureEntry target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case FADE:		returnValues[0] = target.getX();
							returnValues[1] = target.getY();
							return 2;
			default: 		assert false; return -1;
		}
	}

	@Override
	public void setValues(TextureEntry target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case FADE:		target.setX(newValues[0]);
							target.setY(newValues[1]);
							return;

			default: 		assert false; return;
		}
	}

}
