/*
 * Holds a texture reference along with a rectangle (x, y, width, height) and an integer symbol
 * size. Panel9.setTextureRectangle reads the rectangle from here and passes it on to the bricks.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.Texture;

public class TextureEntry {

    private Texture  mTexture;

    private float mX = 0.0f;

    private float mY = 0.0f;

    /**
     * The size defaults to 1 and the position to 0; resetRectangle restores exactly these values.
     */
    private float mWidth = 1.0f;

    private float mHeight = 1.0f;

    private int mSymbolWidth = 0;

    private int mSymbolHeight = 0;

    public TextureEntry() {
        super();
        mTexture = null;
        mSymbolWidth = 0;
        mSymbolHeight = 0;
    }

    public TextureEntry(Texture texture, int symbolWidth, int symbolHeight) {
        super();
        this.mTexture = texture;
        this.mSymbolWidth = symbolWidth;
        this.mSymbolHeight = symbolHeight;
    }

    /**
     * Moves only x and y; the width and height stay as setRectangle or the defaults left them.
     */
    public void setSymbolPosition(float x, float y) {
        this.mX = x;
        this.mY = y;
    }

    public Texture getTexture() {
        return mTexture;
    }

    /**
     * Replaces the texture and the symbol size together and leaves the rectangle untouched.
     */
    public void setTexture(Texture texture, int symbolWidth, int symbolHeight) {
        this.mTexture = texture;
        this.mSymbolWidth = symbolWidth;
        this.mSymbolHeight = symbolHeight;
    }

    public void setRectangle(float x, float y, float width, float height) {
        this.mX = x;
        this.mY = y;
        this.mWidth = width;
        this.mHeight = height;
    }

    public void resetRectangle() {
        this.mX = 0.0f;
        this.mY = 0.0f;
        this.mWidth = 1.0f;
        this.mHeight = 1.0f;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setX(float x) {
        this.mX = x;
    }

    public void setY(float y) {
        this.mY = y;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public int getSymbolWidth() {
        return mSymbolWidth;
    }

    public int getSymbolHeight() {
        return mSymbolHeight;
    }

    public void setSymbolWidth(int symbolWidth) {
        this.mSymbolWidth = symbolWidth;
    }

    public void setSymbolHeight(int symbolHeight) {
        this.mSymbolHeight = symbolHeight;
    }

    /**
     * Scales both symbol sizes and truncates toward zero, so 25 by 30 at scale 0.5 becomes 12 by
     * 15. Repeated calls compound the truncation.
     */
    public void scaleSymbolDimensions(float scale) {
        this.mSymbolWidth = (int) (this.mSymbolWidth * scale);
        this.mSymbolHeight = (int) (this.mSymbolHeight * scale);
    }

}
