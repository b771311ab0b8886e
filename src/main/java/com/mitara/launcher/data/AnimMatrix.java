/*
 * Holds the plain values one animation step sets on its target; each getter and setter reads or
 * writes one field with no checking, so any float, negative or out of range, is kept as given.
 */
package com.mitara.launcher.data;

/**
 * Values an animation drives: translation, scale, a rotation angle and alpha.
 */
public class AnimMatrix {

    /**
     * Translation starts at zero and scale at one, so a new matrix applied as it is leaves its
     * target in place and at its own size.
     */
    private float mTranslateX = 0.0f;

    private float mTranslateY = 0.0f;

    private float mTranslateZ = 0.0f;

    private float mScaleX = 1.0f;

    private float mScaleY = 1.0f;

    private float mScaleZ = 1.0f;

    private float mRotateAngle = 0.0f;

    /**
     * Alpha starts at one, fully opaque, and the setter does not clamp values outside 0..1.
     */
    private float mAlpha = 1.0f;

    public float getTranslateX() {
        return mTranslateX;
    }

    public void setTranslateX(float x) {
        this.mTranslateX = x;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void setTranslateY(float y) {
        this.mTranslateY = y;
    }

    public float getTranslateZ() {
        return mTranslateZ;
    }

    public void setTranslateZ(float z) {
        this.mTranslateZ = z;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public void setScaleX(float x) {
        this.mScaleX = x;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setScaleY(float y) {
        this.mScaleY = y;
    }

    public float getScaleZ() {
        return mScaleZ;
    }

    public void setScaleZ(float z) {
        this.mScaleZ = z;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(float angle) {
        this.mRotateAngle = angle;
    }

    public float getAlpha() {
        return mAlpha;
    }

    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
    }
}
