// Stand-in for libGDX's Decal (the real library is not used in this build): keeps what is set on it; nothing is drawn.
// Colour is a float[] (r, g, b, a) and getRotationAngles() gives the x, y and z angles, as the project's code calls them.
package com.badlogic.gdx.graphics.g3d.decals;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

/**
 * A textured rectangle placed in 3D: centre position, size, scale, rotation angles and colour.
 */
public class Decal {

    private TextureRegion mTextureRegion;
    private final Vector3 mPosition = new Vector3();
    private final Vector3 mRotation = new Vector3();
    private float mWidth;
    private float mHeight;
    private float mScaleX = 1.0f;
    private float mScaleY = 1.0f;
    private final float[] mColor = {1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * hasTransparency is ignored here, whereas libGDX picks the blending from it. A null region
     * gives a decal of size 0, where libGDX's newDecal reads the region's size and throws.
     */
    public static Decal newDecal(TextureRegion textureRegion, boolean hasTransparency) {
        Decal decal = new Decal();
        decal.mTextureRegion = textureRegion;
        if (null != textureRegion) {
            decal.setDimensions(textureRegion.getRegionWidth(), textureRegion.getRegionHeight());
        }
        return decal;
    }

    public void setTextureRegion(TextureRegion textureRegion) {
        mTextureRegion = textureRegion;
    }

    public TextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public void setDimensions(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setX(float x) {
        mPosition.x = x;
    }

    public void setY(float y) {
        mPosition.y = y;
    }

    public void setZ(float z) {
        mPosition.z = z;
    }

    public float getX() {
        return mPosition.x;
    }

    public float getY() {
        return mPosition.y;
    }

    public float getZ() {
        return mPosition.z;
    }

    public void setPosition(float x, float y, float z) {
        mPosition.set(x, y, z);
    }

    public void setScale(float scaleX, float scaleY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    /**
     * Only z changes here, so x and y are kept, whereas libGDX's setRotationZ replaces the whole
     * rotation.
     */
    public void setRotationZ(float angle) {
        mRotation.z = angle;
    }

    /** The x, y and z rotation angles in degrees; setRotationZ sets z. */
    public Vector3 getRotationAngles() {
        return mRotation;
    }

    public void setColor(float r, float g, float b, float a) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        mColor[3] = a;
    }

    /** r, g, b and a. */
    public float[] getColor() {
        return mColor;
    }
}
