// Stand-in for libGDX's TextureRegion (the real library is not used in this build): only the members the project calls.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/**
 * A rectangle of a Texture, in pixels from the texture's top-left corner.
 */
public class TextureRegion {

    private final Texture mTexture;
    private final int mWidth;
    private final int mHeight;

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    /** Only the size of the part is kept: nothing reads where it lies. */
    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        mTexture = texture;
        mWidth = width;
        mHeight = height;
    }

    public Texture getTexture() {
        return mTexture;
    }

    public int getRegionWidth() {
        return mWidth;
    }

    public int getRegionHeight() {
        return mHeight;
    }
}
