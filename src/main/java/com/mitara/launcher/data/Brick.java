/*
 * Holds one cell's entry and up to three decals: icon, title and badge. Each decal is created on
 * first use and reused when its texture changes. Any change of texture, size or centre re-runs
 * layout, which places the decals relative to the cell, so callers may set these in any order.
 * draw adds only the decals that exist and whose flags allow them, and nothing at all for an empty
 * cell; updateZ keeps the decals' depth in step with the block's.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

import java.util.ArrayList;

/**
 * One icon cell of a page: the entry it holds and the decals of its icon, title and new-message
 * badge. (x, y) is the cell's centre. The entry is set on the loader thread, so setting it only
 * stores it; the decals are made later on the GL thread through setIcon, setTitle and setMessage.
 */
public class Brick extends Block {

    private Entry mEntry;

    private Decal mIconDecal;

    private Decal mTitleDecal;

    private Decal mMessageDecal;

    /**
     * Forced hiding overrides the per-block show flags: text or badge is drawn only when its show
     * flag is true and its force flag is false.
     */
    private boolean mForceHideText = false;

    private boolean mForceHideMessage = false;

    private final ArrayList<ParticleEffect> mParticles = new ArrayList<ParticleEffect>();

    public Brick() {
        super();
    }

    public Entry getAppEntry() {
        return mEntry;
    }

    public void setAppEntry(Entry entry) {
        this.mEntry = entry;
    }

    @Override
    public boolean isEmpty() {
        return null == mEntry;
    }

    public int getNewMessage() {
        // An empty cell reports zero new messages, so its badge is never drawn.
        return null == mEntry ? 0 : mEntry.getNewMessage();
    }

    public void setForceHideText(boolean hide) {
        this.mForceHideText = hide;
    }

    public void setForceHideMessage(boolean hide) {
        this.mForceHideMessage = hide;
    }

    public void setIcon(TextureRegion icon) {
        mIconDecal = newOrSet(mIconDecal, icon);
        layout();
    }

    public void setTitle(TextureRegion title) {
        mTitleDecal = newOrSet(mTitleDecal, title);
        layout();
    }

    public void setMessage(TextureRegion message) {
        mMessageDecal = newOrSet(mMessageDecal, message);
        layout();
    }

    public Decal getIcon() {
        return mIconDecal;
    }

    public Decal getTitle() {
        return mTitleDecal;
    }

    public Decal getMessage() {
        return mMessageDecal;
    }

    /**
     * Shows the part (x, y, width, height), in fractions of the badge texture, of that texture on
     * the badge.
     */
    public void setTextureRectangle(float x, float y, float w, float h) {
        if(null == mMessageDecal || null == mMessageDecal.getTextureRegion()) return;
        Texture t = mMessageDecal.getTextureRegion().getTexture();
        if(null == t) return;
        // Example: for a 64 x 32 texture, (0.5, 0, 0.5, 1) selects pixels x 32..63 at full height,
        // and fractions are truncated to whole pixels. The region is cut from the badge's current
        // texture, so repeated calls keep working on the same texture.
        mMessageDecal.setTextureRegion(new TextureRegion(t, (int) (x * t.getWidth()), (int) (y * t.getHeight()),
                (int) (w * t.getWidth()), (int) (h * t.getHeight())));
    }

    public ArrayList<ParticleEffect> getParticlesList() {
        return mParticles;
    }

    /** The icon and title sit at the given depth, the badge just in front of them. */
    public void updateZ(float z) {
        super.setZ(z);
        if(null != mIconDecal) mIconDecal.setZ(z);
        if(null != mTitleDecal) mTitleDecal.setZ(z);
        if(null != mMessageDecal) mMessageDecal.setZ(z + 1);
    }

    @Override
    public void draw(DecalBatch batch) {
        if(null == mEntry) return;
        if(null != mIconDecal) batch.add(mIconDecal);
        if(mShowText && !mForceHideText && null != mTitleDecal) batch.add(mTitleDecal);
        // The badge needs both a positive count from the entry and a created decal, so a count of
        // zero hides it even when the decal exists.
        if(mShowMessage && !mForceHideMessage && getNewMessage() > 0 && null != mMessageDecal) {
            batch.add(mMessageDecal);
        }
    }

    @Override
    public void dispose() {
        // This only drops the references to the decals and particle effects; the textures behind
        // them are not disposed here.
        mIconDecal = null;
        mTitleDecal = null;
        mMessageDecal = null;
        mParticles.clear();
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        layout();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        layout();
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        layout();
    }

    private Decal newOrSet(Decal decal, TextureRegion region) {
        if(null == decal) {
            // A new decal takes the block's current depth, and later depth changes reach it only
            // through updateZ.
            decal = Decal.newDecal(region, true);
            decal.setZ(mZ);
        } else {
            decal.setTextureRegion(region);
        }
        return decal;
    }

    // The icon sits in the upper part of the cell, the title below it and the badge on the
    // icon's top-right corner.
    private void layout() {
        // Example: a cell centred at (100, 200) with height 120 puts the icon at y 212 and the
        // title at y 164. With a 64 x 64 icon, the badge centre lands at (132, 244).
        float iconY = mY + mHeight * 0.1f;
        if(null != mIconDecal) {
            mIconDecal.setX(mX);
            mIconDecal.setY(iconY);
        }
        if(null != mTitleDecal) {
            mTitleDecal.setX(mX);
            mTitleDecal.setY(mY - mHeight * 0.3f);
        }
        if(null != mMessageDecal) {
            // Without an icon, the badge sits at the icon's would-be centre.
            float iw = null == mIconDecal ? 0 : mIconDecal.getWidth();
            float ih = null == mIconDecal ? 0 : mIconDecal.getHeight();
            mMessageDecal.setX(mX + iw / 2);
            mMessageDecal.setY(iconY + ih / 2);
        }
    }
}
