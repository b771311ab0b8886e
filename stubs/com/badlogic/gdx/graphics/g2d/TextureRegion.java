// Stand-in for libGDX's TextureRegion (the real library is not used in this build): only the members the project calls.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/**
 * A rectangle of a Texture, in pixels from the texture's top-left corner.
 */
public class TextureRegion {

    private Texture mTexture;
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;

    public TextureRegion() {
    }

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        setRegion(texture, x, y, width, height);
    }

    public void setRegion(Texture texture, int x, int y, int width, int height) {
        mTexture = texture;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public int getRegionX() {
        return mX;
    }

    public int getRegionY() {
        return mY;
    }

    public int getRegionWidth() {
        return mWidth;
    }

    public int getRegionHeight() {
        return mHeight;
    }
}
