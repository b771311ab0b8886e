/*
 * Connects AnimMatrix objects to the tween engine. Each tween type constant selects a group of
 * properties: getValues copies their current values into the engine's array and returns how many
 * it wrote. setValues writes the interpolated values back in the same slot order. Translate and
 * scale move three components, while rotate and opacity move one.
 */
package com.mitara.launcher.tweenaccessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.mitara.launcher.data.AnimMatrix;

public class AnimMatrixAccessor implements TweenAccessor<AnimMatrix> {

    /**
     * Tween type ids; each case in getValues and setValues must use the same slot count and order
     * for a given id.
     */
    public static final int TRANSLATE = 1;
    public static final int SCALE     = 2;
    public static final int ROTATE    = 3;
    public static final int OPACITY   = 4;

    @Override
    public int getValues(AnimMatrix target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case TRANSLATE:
                returnValues[0] = target.getTranslateX();
                returnValues[1] = target.getTranslateY();
                returnValues[2] = target.getTranslateZ();
                return 3;
            case SCALE:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                returnValues[2] = target.getScaleZ();
                return 3;
            case ROTATE:
                returnValues[0] = target.getRotateAngle();
                return 1;
            case OPACITY:
                returnValues[0] = target.getAlpha();
                return 1;
            // Unknown types trip the assertion when assertions are enabled; otherwise −1 is
            // returned.
            default :
                assert false;
                return -1;
        }
    }

    @Override
    public void setValues(AnimMatrix target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case TRANSLATE:
                target.setTranslateX(newValues[0]);
                target.setTranslateY(newValues[1]);
                target.setTranslateZ(newValues[2]);
                return;
            case SCALE:
                target.setScaleX(newValues[0]);
                target.setScaleY(newValues[1]);
                target.setScaleZ(newValues[2]);
                return;
            case ROTATE:
                target.setRotateAngle(newValues[0]);
                return;
            case OPACITY:
                target.setAlpha(newValues[0]);
                return;
            default :
                assert false;
                return;
        }
    }
}
