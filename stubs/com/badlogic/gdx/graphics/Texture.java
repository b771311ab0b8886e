// Stand-in for libGDX's Texture (the real library is not used in this build): wraps an android Bitmap; nothing is uploaded to a GPU.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

/**
 * An image held as an android Bitmap.
 */
public class Texture {

    private static boolean sEnforcePotImages = true;

    private Bitmap mBitmap;

    public Texture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    /**
     * The flag is only stored here, whereas libGDX checks image sizes against it.
     */
    public static void setEnforcePotImages(boolean enforce) {
        sEnforcePotImages = enforce;
    }

    public int getWidth() {
        return null == mBitmap ? 0 : mBitmap.getWidth();
    }

    public int getHeight() {
        return null == mBitmap ? 0 : mBitmap.getHeight();
    }

    public void dispose() {
        if (null != mBitmap) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
