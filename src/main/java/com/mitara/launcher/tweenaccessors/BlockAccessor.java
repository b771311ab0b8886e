/*
 * Tween engine accessor for Block covering corner position, centre position, scale, rotation and
 * the colour's alpha. Values are read into and written from the engine's array in matching order.
 */
package com.mitara.launcher.tweenaccessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.mitara.launcher.data.Block;

public class BlockAccessor implements TweenAccessor<Block> {

	public static final int POS_XY  = 1;
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY= 3;
	public static final int ROTATION= 4;
	public static final int OPACITY = 5;
	public static final int TINT    = 6;

	@Override
	public int getValues(Block target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POS_XY:	returnValues[0] = target.getX();
							returnValues[1] = target.getY();
							return 2;
			// The centre form adds half the size, so a block at x 10 with width 40 reports 30.
			case CPOS_XY:	returnValues[0] = target.getX() + target.getWidth() / 2;
							returnValues[1] = target.getY() + target.getHeight()/ 2;
							return 2;
			case SCALE_XY:	returnValues[0] = target.getScaleX();
							returnValues[1] = target.getScaleY();	
							return 2;
			case ROTATION:	returnValues[0] = target.getRotation();
							return 1;
			case OPACITY:	returnValues[0] = target.getColor().a;
							return 1;
			case TINT:		return 3;
			default: 		assert false; return -1;
		}
	}

	@Override
	public void setValues(Block target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POS_XY:	target.setPosition(newValues[0], newValues[1]);
							return;
			// Half the size is subtracted again, so centre 30 with width 40 puts the corner back
			// at 10.
			case CPOS_XY:	target.setPosition(newValues[0] - target.getWidth() / 2,
											   newValues[1] - target.getHeight() / 2);
							return;
			case SCALE_XY:	target.setScale(newValues[0], newValues[1]);
							return;
			case ROTATION:	target.setRotation(newValues[0]);
							return;
			// Changes alpha on the Color from getColor, then passes it to setColor.
			case OPACITY:	Color c = target.getColor();
							c.a = newValues[0];
							target.setColor(c);
							return;
			case TINT:		return;
			default: 		assert false; return;
		}

	}
}
