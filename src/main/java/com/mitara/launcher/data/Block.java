/*
 * Base of the laid-out home-screen shapes: it keeps position, size, scale, origin, rotation, tint
 * and display flags, and leaves drawing, disposal and emptiness to each subclass. The setters only
 * store values. setPosition goes through setX and setY, so a subclass that overrides those, as
 * Brick does to re-lay its decals, sees every move.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

/**
 * A rectangle on the home screen: a page (Panel9), a group of pages (Panel36, Panel81) or one
 * icon cell (Brick). (x, y) is the bottom-left corner; z is the depth. Visible state 0 is hidden,
 * 1 visible and 2 locked.
 */
public abstract class Block {

    protected float mX = 0.0f;

    protected float mY = 0.0f;

    protected float mZ = 0.0f;

    protected float mWidth = 0.0f;

    protected float mHeight = 0.0f;

    protected float mScaleX = 1.0f;

    protected float mScaleY = 1.0f;

    protected float mOriginX = 0.0f;

    protected float mOriginY = 0.0f;

    protected float mRotation = 0.0f;

    /**
     * The tint is one Color owned by the block, and setColor copies into it rather than keeping
     * the caller's object. getColor hands out that same instance, so changing the returned colour
     * changes the block.
     */
    protected final Color mColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    /**
     * Starts visible (1), and the setter stores any int without checking the 0..2 range.
     */
    protected int mVisibleState = 1;

    /**
     * Both display flags start true, and each subclass's draw decides how it uses them.
     */
    protected boolean mShowText = true;

    protected boolean mShowMessage = true;

    public Block() {
        super();
    }

    public abstract void draw(DecalBatch batch);

    public abstract void dispose();

    public abstract boolean isEmpty();

    /**
     * Defaults to false, so a subclass without a notion of capacity never reports itself full.
     */
    public boolean isFull() {
        return false;
    }

    public void setSize(float w, float h) {
        this.mWidth = w;
        this.mHeight = h;
    }

    public void setPosition(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    public void setX(float x) {
        this.mX = x;
    }

    public void setY(float y) {
        this.mY = y;
    }

    public void setZ(float z) {
        this.mZ = z;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setScale(float scaleX, float scaleY) {
        this.mScaleX = scaleX;
        this.mScaleY = scaleY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setOrigin(float x, float y) {
        this.mOriginX = x;
        this.mOriginY = y;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        this.mRotation = rotation;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        this.mColor.set(color);
    }

    public void setVisibleState(int visible) {
        this.mVisibleState = visible;
    }

    public int getVisibleState() {
        return mVisibleState;
    }

    public void setShowText(boolean show) {
        this.mShowText = show;
    }

    public void setShowMessage(boolean show) {
        this.mShowMessage = show;
    }
}
