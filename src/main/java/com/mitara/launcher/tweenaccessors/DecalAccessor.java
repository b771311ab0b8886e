/*
 * Tween engine accessor for libGDX decals using the block accessor's tween types plus tint.
 * Position writes keep the decal's z, rotation uses the z angle, and colour is read as an RGBA
 * array so opacity and tint each change only their own channels.
 */
package com.mitara.launcher.tweenaccessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g3d.decals.Decal;

public class DecalAccessor implements TweenAccessor<Decal> {

	public static final int POS_XY  = 1;
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY= 3;
	public static final int ROTATION= 4;
	public static final int OPACITY = 5;
	public static final int TINT    = 6;

	@Override
	public int getValues(Decal target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case POS_XY:	returnValues[0] = target.getX();
							returnValues[1] = target.getY();
							return 2;
			case CPOS_XY:	returnValues[0] = target.getX() + target.getWidth() / 2;
							returnValues[1] = target.getY() + target.getHeight()/ 2;
							return 2;
			case SCALE_XY:	returnValues[0] = target.getScaleX();
							returnValues[1] = target.getScaleY();
							return 2;
			// Only the z rotation angle is tweened.
			case ROTATION:	returnValues[0] = target.getRotationAngles().z;
							return 1;
			case OPACITY:	returnValues[0] = target.getColor()[3];
							return 1;
			case TINT:		returnValues[0] = target.getColor()[0];
							returnValues[1] = target.getColor()[1];
							returnValues[2] = target.getColor()[2];						
							return 3;
			default: 		assert false; return -1;

		}
	}

	@Override
	public void setValues(Decal target, int tweenType, float[] newValues) {
		switch (tweenType) {
			// The current z is kept so the tween moves only x and y.
			case POS_XY:	target.setPosition(newValues[0], newValues[1], target.getZ());
							return;
			// Converts the centre back to the corner by half the width and height.
			case CPOS_XY:	target.setPosition(newValues[0] - target.getWidth() / 2,
											   newValues[1] - target.getHeight() / 2,
											   target.getZ());
							return;
			case SCALE_XY:	target.setScale(newValues[0], newValues[1]);
							return;
			case ROTATION:	target.setRotationZ(newValues[0]);
							return;
			// Rebuilds the colour from the current RGB with the new alpha; TINT does the reverse
			// and keeps alpha.
			case OPACITY:	target.setColor(target.getColor()[0], target.getColor()[1], target.getColor()[2], newValues[0]);
							return;							
			case TINT:		target.setColor(newValues[0], newValues[1], newValues[2], target.getColor()[3]);
							return;
			default: 		assert false; return;
		}
	}
}
