/*
 * Manages a panel of nine Brick cells laid out as a three-by-three grid, together with decals for
 * a back plate, a title strip, eye and lock icons and a cover. setSize, setX and setY work out
 * cell sizes and centers from the panel box and place the decals. setBack, setTitle, setEye,
 * setLock and setCover must therefore run first, because those methods use the decal fields
 * without null checks. The visibility state, text and message flags, depth and disposal are passed
 * on to each brick. draw adds the bricks first, then the back group when showBack is on, then the
 * cover unless the state is 1.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

import java.util.ArrayList;

public class Panel9 extends Block {

    private static final String TAG = "NinePanel";

    /**
     * Fixed cell count. The constructor fills all nine slots, and most loops index 0 to 8
     * directly, so the list is expected to hold this many entries.
     */
    public static final int CAPACITY = 9;

    /**
     * Shared brick dimensions, which stay zero until init assigns them.
     */
    public static float BRICK_WIDTH = 0;

    public static float BRICK_HEIGHT = 0;

    /**
     * Inset applied on each side of the grid, on top of Panel36.PADDING_9_H and PADDING_9_V; init
     * leaves it at 0.
     */
    public static float PADDING = 0;

    /**
     * Cover size relative to the panel, applied in setSize; for example, a 720 by 918 panel gives
     * a cover of about 686.9 by 890.5.
     */
    private static final float COVER_SCALE_FACT_W = 0.954f;

    private static final float COVER_SCALE_FACT_H = 0.970f;

    private static final float BACK_SCALE_FACT_W = 1.030f;

    private static final float BACK_SCALE_FACT_H = 1.035f;

    private static final float TITLE_SCALE_FACT_W = 1.025f;

    /**
     * Vertical scale applied once when the title decal is created, so the title draws about 72 ×
     * 0.41 ≈ 29.5 units tall; setSize changes only its width.
     */
    private static final float TITLE_SCALE_FACT_H = 0.410f;

    private static final float TITLE_HEIGHT = 72.0f;

    private TextureRegion mEyeCloseTexture;

    private TextureRegion mEyeOpenTexture;

    private TextureRegion mLockCloseTexture;

    private TextureRegion mLockOpenTexture;

    private TextureRegion mTitleTexture;

    private TextureRegion mEyeCoverTexture;

    private TextureRegion mLockCoverTexture;

    private TextureRegion mBackTexture;

    private Decal mEyeDecal;

    private Decal mLockDecal;

    private Decal mCoverDecal;

    private Decal mTitleDecal;

    private Decal mBackDecal;

    /**
     * When true, draw also adds the title and back decals, plus the eye and lock decals if the
     * panel is not empty.
     */
    private boolean mShowBack = false;

    private boolean mTitleFix = true;

    private boolean mTitleUp = false;

    private boolean mForceHideText = false;

    private boolean mForceHideMessage = false;

    /**
     * Live list, also returned by getBricks; entries may be null, and the per-brick loops skip
     * those.
     */
    private final ArrayList<Brick> mBricks = new ArrayList<Brick>(CAPACITY);

    private int mScreenIndex = 0;

    /**
     * Sets only the brick width and height; PADDING keeps its value.
     */
    public static void init() {
        BRICK_WIDTH = 240.0f;
        BRICK_HEIGHT = 306.0f;
    }

    /**
     * Fills every slot with a fresh Brick, so the list starts full and insert has no effect until
     * remove frees a slot.
     */
    public Panel9(int screenIndex) {
        super();
        mScreenIndex = screenIndex;
        for(int i = 0; i < CAPACITY; i++) {
            Brick b = new Brick();
            mBricks.add(b);
        }
    }

    /**
     * Stores the flag and forwards it to each non-null brick.
     */
    public void setForceHideText(boolean hide) {
        mForceHideText = hide;
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setForceHideText(hide);
            }
        }
    }

    public boolean getForceHideText() {
        return mForceHideText;
    }

    public void setForceHideMessage(boolean hide) {
        mForceHideMessage = hide;
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setForceHideMessage(hide);
            }
        }
    }

    public boolean getForceHideMessage() {
        return mForceHideMessage;
    }

    /**
     * Checks bounds against the current list size, so an index out of range returns null instead
     * of throwing.
     */
    public Brick getBrick(int index) {
        return index >= 0 && index < mBricks.size() ? mBricks.get(index) : null;
    }

    public ArrayList<Brick> getBricks() {
        return mBricks;
    }


    public void setScreenIndex(int screenIndex) {
        mScreenIndex = screenIndex;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    /**
     * Ignores the call when index is outside 0..8 or the list already holds nine entries. After
     * one remove, inserting at index i shifts the later bricks up one slot and brings the count
     * back to nine.
     */
    public void insert(int index, Brick b) {
        if(index < 0 || index >= CAPACITY || mBricks.size() == CAPACITY) return;
        mBricks.add(index, b);
    }

    /**
     * Replaces the entry in place and keeps the list size; a null is accepted and is then skipped
     * by draw and the other loops.
     */
    public void setBrick(int index, Brick b) {
        if(index < 0 || index >= CAPACITY) return;
        mBricks.set(index, b);
    }

    public void remove(int index) {
        if(index < 0 || index >= mBricks.size()) return;
        mBricks.remove(index);
    }

    /**
     * Needs at least nine entries. Entry i is copied to brick i only when that brick reports a
     * new-message count above zero, so the other bricks keep their current rectangle.
     */
    public void setTextureRectangle(ArrayList<TextureEntry> list) {
        if(null == list || list.isEmpty() || list.size() < CAPACITY) return;
        for(int i = 0; i < mBricks.size(); i++) {
            Brick b = mBricks.get(i);
            if(b != null && b.getNewMessage() > 0) {
                TextureEntry te = list.get(i);
                b.setTextureRectangle(te.getX(), te.getY(), te.getWidth(), te.getHeight());
            }
        }
    }

    /**
     * Collects particle effects, in brick order, only from bricks with pending new messages, into
     * a fresh list.
     */
    public ArrayList<ParticleEffect> getParticlesList() {
        ArrayList<ParticleEffect> list = new ArrayList<ParticleEffect>();
        for(Brick b : mBricks) {
            if(b != null && b.getNewMessage() > 0) {
                list.addAll(b.getParticlesList());
            }
        }
        return list;
    }

    /**
     * Adds the bricks first. The eye and lock icons appear only when at least one brick is
     * non-empty, and the cover is left out only in state 1.
     */
    @Override
    public void draw(DecalBatch batch) {
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.draw(batch);
            }
        }
        if(mShowBack) {
            batch.add(mTitleDecal);
            batch.add(mBackDecal);
            if(!this.isEmpty()) {
                batch.add(mEyeDecal);
                batch.add(mLockDecal);
            }
        }
        if (1 != mVisibleState) {
            batch.add(mCoverDecal);
        }
    }

    /**
     * The first call creates the decal at depth -996 with size 200 by 283; updateZ restores this
     * depth later. Later calls only swap the texture and keep the size and position.
     */
    public void setBack(TextureRegion back) {
        this.mBackTexture = back;
        if(null == mBackDecal) {
            mBackDecal = Decal.newDecal(mBackTexture, true);
            mBackDecal.setZ(-996.0f);
            mBackDecal.setDimensions(200.0f, 283.0f);
        } else {
            mBackDecal.setTextureRegion(mBackTexture);
        }
    }

    /**
     * The first call creates the decal at depth -997 with a 190-wide strip; later calls only swap
     * the texture.
     */
    public void setTitle(TextureRegion title) {
        this.mTitleTexture = title;
        if(null == mTitleDecal) {
            mTitleDecal = Decal.newDecal(mTitleTexture, true);
            mTitleDecal.setZ(-997.0f);
            mTitleDecal.setDimensions(190.0f, TITLE_HEIGHT);
            mTitleDecal.setScaleY(TITLE_SCALE_FACT_H);
        } else {
            mTitleDecal.setTextureRegion(mTitleTexture);
        }
    }

    /**
     * Uses the closed texture in state 0 and the open one otherwise. In state 2 the eye is dimmed
     * to alpha 0.2 and keeps its color. Both textures are stored so setVisibleState can swap them
     * later.
     */
    public void setEye(TextureRegion open, TextureRegion close) {
        this.mEyeOpenTexture = open;
        this.mEyeCloseTexture = close;
        if(null == mEyeDecal) {
            mEyeDecal = Decal.newDecal(0 == mVisibleState ? mEyeCloseTexture : mEyeOpenTexture, true);
            mEyeDecal.setZ(-996.0f);
            mEyeDecal.setDimensions(79.0f, 79.0f);
        } else {
            mEyeDecal.setTextureRegion(0 == mVisibleState ? mEyeCloseTexture : mEyeOpenTexture);
        }
        if(2 == mVisibleState) {
            mEyeDecal.setColor(mEyeDecal.getColor()[0], mEyeDecal.getColor()[1], mEyeDecal.getColor()[2], 0.2f);
        }
    }

    /**
     * Mirrors setEye: the lock is closed in state 2, open otherwise, and dimmed to alpha 0.2 in
     * state 0.
     */
    public void setLock(TextureRegion open, TextureRegion close) {
        this.mLockOpenTexture = open;
        this.mLockCloseTexture = close;
        if(null == mLockDecal) {
            mLockDecal = Decal.newDecal(2 == mVisibleState ? mLockCloseTexture : mLockOpenTexture, true);
            mLockDecal.setZ(-996.0f);
            mLockDecal.setDimensions(79.0f, 79.0f);
        } else {
            mLockDecal.setTextureRegion(2 == mVisibleState ? mLockCloseTexture : mLockOpenTexture);
        }
        if(0 == mVisibleState) {
            mLockDecal.setColor(mLockDecal.getColor()[0], mLockDecal.getColor()[1], mLockDecal.getColor()[2], 0.2f);
        }
    }

    /**
     * The first call picks the lock cover in state 2 and the eye cover otherwise. Later calls in
     * state 1 store the textures but leave the decal unchanged, since draw does not add the cover
     * in that state.
     */
    public void setCover(TextureRegion eye, TextureRegion lock) {
        this.mEyeCoverTexture = eye;
        this.mLockCoverTexture = lock;
        if(null == mCoverDecal) {
            TextureRegion tr = mEyeCoverTexture;
            if(2 == mVisibleState) tr = mLockCoverTexture;
            mCoverDecal = Decal.newDecal(tr, true);
            mCoverDecal.setZ(-972.0f);
            mCoverDecal.setDimensions(230.0f, 320.0f);
        } else if(0 == mVisibleState) {
            mCoverDecal.setTextureRegion(mEyeCoverTexture);
        } else if(2 == mVisibleState) {
            mCoverDecal.setTextureRegion(mLockCoverTexture);
        }
    }

    public Decal getCover() {
        return mCoverDecal;
    }

    public Decal getBack() {
        return mBackDecal;
    }

    public Decal getTitle() {
        return mTitleDecal;
    }

    public Decal getEye() {
        return mEyeDecal;
    }

    public Decal getLock() {
        return mLockDecal;
    }

    // State 0 closes the eye, 2 closes the lock, 1 opens both.
    @Override
    public void setVisibleState(int visible) {
        // Setting the current state again does nothing. Only moves into or out of state 1 change
        // the decals. Leaving 0 reopens the eye and restores the lock alpha to 1, and leaving 2
        // does the reverse. Entering 0 or 2 closes that icon, swaps the cover to match and dims
        // the other icon to 0.2. Entering 1 leaves the cover alone because draw skips it.
        if(visible != mVisibleState) {
            if(0 == mVisibleState) {
                if(1 == visible) {
                    if(null != mEyeDecal) mEyeDecal.setTextureRegion(mEyeOpenTexture);
                    if(null != mLockDecal) mLockDecal.setColor(mLockDecal.getColor()[0], mLockDecal.getColor()[1], mLockDecal.getColor()[2], 1.0f);
                }
            } else if(2 == mVisibleState) {
                if(1 == visible) {
                    if(null != mLockDecal) mLockDecal.setTextureRegion(mLockOpenTexture);
                    if(null != mEyeDecal) mEyeDecal.setColor(mEyeDecal.getColor()[0], mEyeDecal.getColor()[1], mEyeDecal.getColor()[2], 1.0f);
                }
            } else {
                if(0 == visible) {
                    if(null != mEyeDecal) {
                        mEyeDecal.setTextureRegion(mEyeCloseTexture);
                    }
                    if(null != mCoverDecal) {
                        mCoverDecal.setTextureRegion(mEyeCoverTexture);
                    }
                    if(null != mLockDecal) {
                        mLockDecal.setColor(mLockDecal.getColor()[0], mLockDecal.getColor()[1], mLockDecal.getColor()[2], 0.2f);
                    }
                } else if(2 == visible) {
                    if(null != mLockDecal) mLockDecal.setTextureRegion(mLockCloseTexture);
                    if(null != mCoverDecal) mCoverDecal.setTextureRegion(mLockCoverTexture);
                    if(null != mEyeDecal) mEyeDecal.setColor(mEyeDecal.getColor()[0], mEyeDecal.getColor()[1], mEyeDecal.getColor()[2], 0.2f);
                }
            }
            // Stored only after the branches above, because they compare against the old value;
            // each brick then receives the new state.
            mVisibleState = visible;
            for(int i = 0; i < CAPACITY; i++) {
                Brick brick = mBricks.get(i);
                if (brick != null) {
                    brick.setVisibleState(mVisibleState);
                }
            }
        }
    }

    public void showBack(boolean show) {
        this.mShowBack = show;
    }

    public void setTitleFix(boolean fix) {
        this.mTitleFix = fix;
    }

    public boolean isTitleFix() {
        return mTitleFix;
    }

    public void setTitleUp(boolean up) {
        this.mTitleUp = up;
    }

    public boolean isTitleUp() {
        return mTitleUp;
    }

    public boolean isShowBack() {
        return mShowBack;
    }

    /**
     * The usable area is the size minus PADDING and the Panel36 inset on both sides, split into
     * thirds. For example, 720 by 918 with zero insets gives 240 by 306 bricks, matching init.
     */
    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        float wa = w - PADDING * 2.0f - Panel36.PADDING_9_H * 2;
        float ha = h - PADDING * 2.0f - Panel36.PADDING_9_V * 2;
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setSize(wa / 3.0f, ha / 3.0f);
            }
        }
        mBackDecal.setDimensions(w * BACK_SCALE_FACT_W, h * BACK_SCALE_FACT_H);
        mCoverDecal.setDimensions(w * COVER_SCALE_FACT_W, h * COVER_SCALE_FACT_H);
        mTitleDecal.setWidth(w * TITLE_SCALE_FACT_W);
    }

    /**
     * Both setters read mWidth and mHeight, so setSize should have run before this.
     */
    @Override
    public void setPosition(float x, float y) {
        this.setX(x);
        this.setY(y);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        // The column is i % 3, so bricks 0, 3 and 6 share the left column. Each center is the left
        // edge plus the insets, plus the column times the cell width, plus half a cell. With width
        // 720 and zero insets, the centers fall at x+120, x+360 and x+600.
        float w = (mWidth - PADDING * 2.0f - Panel36.PADDING_9_H * 2) / 3.0f;
        float xa = x + Panel36.PADDING_9_H;
        float[] pos = new float[CAPACITY];
        for(int i = 0; i < CAPACITY; i++) {
            pos[i] = xa + PADDING + (i % 3) * w + w / 2.0f;
        }
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setX(pos[i]);
            }
        }
        // The back, title and cover are centered; the eye sits at 85% of the width and the lock at
        // 15%.
        mBackDecal.setX(x + mWidth / 2.0f);
        mTitleDecal.setX(x + mWidth / 2.0f);
        mEyeDecal.setX(x + mWidth * 0.85f);
        mLockDecal.setX(x + mWidth * 0.15f);
        mCoverDecal.setX(x + mWidth / 2.0f);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        // y is the bottom edge, and rows count down from the top as i / 3. With height 918 and
        // zero insets each row is 306 tall, so row 0 centers at y+765 and row 2 at y+153.
        float h = (mHeight - PADDING * 2.0f - Panel36.PADDING_9_V * 2) / 3.0f;
        float ya = y + mHeight;
        float ty;
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setY(ya - (i / 3 + 1) * h + h / 2.0f - PADDING - Panel36.PADDING_9_V);
            }
        }
        // Centers the back half of the vertical inset plus 96% of its own height above y, so it
        // depends on the back decal's current height.
        mBackDecal.setY(y + (Panel36.PADDING_9_V + 0.96f * mBackDecal.getHeight()) / 2.0f);
        mCoverDecal.setY(y + mHeight / 2.0f);
        // mTitleUp takes precedence over mTitleFix and raises the title, eye and lock 75.5 units
        // above the fixed spot; when both are false, their Y stays where it was.
        if(mTitleUp) {
            ty = y + mHeight - Panel36.PADDING_9_V - mTitleDecal.getHeight() / 2 - 2 + 75.5f;
            mTitleDecal.setY(ty);
            mEyeDecal.setY(ty);
            mLockDecal.setY(ty);
        } else if(mTitleFix){
            ty = y + mHeight - Panel36.PADDING_9_V - mTitleDecal.getHeight() / 2 - 2;
            mTitleDecal.setY(ty);
            mEyeDecal.setY(ty);
            mLockDecal.setY(ty);
        }
    }

    @Override
    public void setShowText(boolean show) {
        super.setShowText(show);
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setShowText(show);
            }
        }
    }

    @Override
    public void setShowMessage(boolean show) {
        super.setShowMessage(show);
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.setShowMessage(show);
            }
        }
    }

    @Override
    public void dispose() {
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.dispose();
            }
        }
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
    }

    /**
     * True when every non-null brick is empty, including the case where every slot is null.
     */
    @Override
    public boolean isEmpty() {
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                if(!brick.isEmpty()) return false;
            }
        }
        return true;
    }

    /**
     * A null slot counts as a gap, so any null or empty brick makes this false.
     */
    @Override
    public boolean isFull() {
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick == null || brick.isEmpty()) return false;
        }
        return true;
    }

    /**
     * Raising puts the panel at z, the eye, lock and back one unit lower, the title two lower and
     * the cover five higher. Lowering restores the depths each decal got at creation, with the
     * panel at -980. In both cases the cover has the highest z and the title the lowest.
     */
    public void updateZ(float z, boolean up) {
        if(up) {
            this.setZ(z);
            if(null != mEyeDecal) mEyeDecal.setZ(z - 1);
            if(null != mLockDecal) mLockDecal.setZ(z - 1);
            if(null != mTitleDecal) mTitleDecal.setZ(z - 2);
            if(null != mBackDecal) mBackDecal.setZ(z - 1);
            if(null != mCoverDecal) mCoverDecal.setZ(z + 5);
        } else {
            this.setZ(-980.0f);
            if(null != mEyeDecal) mEyeDecal.setZ(-996.0f);
            if(null != mLockDecal) mLockDecal.setZ(-996.0f);
            if(null != mTitleDecal) mTitleDecal.setZ(-997.0f);
            if(null != mBackDecal) mBackDecal.setZ(-996.0f);
            if(null != mCoverDecal) mCoverDecal.setZ(-972.0f);
        }
    }
    
    /**
     * Passes the depth on to each non-null brick through Brick.updateZ.
     */
    @Override
    public void setZ(float z) {
        super.setZ(z);
        for(int i = 0; i < CAPACITY; i++) {
            Brick brick = mBricks.get(i);
            if (brick != null) {
                brick.updateZ(z);
            }
        }
    }
    
}
