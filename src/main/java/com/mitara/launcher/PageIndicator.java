/*
 * Draws a row of dot decals, one per page: a single shared decal with the on texture marks the
 * active page, and every other dot uses the off texture. setTotalAndActivePage, addPageOnEnd and
 * setActivePage edit the list in place, and each change ends with adjustPosition centring the row
 * around x 0. startFadeout waits 300 ms on a helper thread, then starts a parallel tween that
 * fades every dot through the shared TweenManager. show cancels such a fade and restores full
 * opacity.
 */
package com.mitara.launcher;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.decals.Decal;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.tweenaccessors.DecalAccessor;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageIndicator {

    /**
     * POSITION_Y and the sizes are in the decal batch's world units; low mode puts every dot 5
     * units lower.
     */
    private static final float POSITION_Y = -355F;

    private static final float UNIT_DISTANCE = 10F;

    private static final float UNIT_SIZE = 12.0F;

    private static final float SCREEN_WIDTH = 720.0F;

    /**
     * Copy-on-write so draw and fadeOut can iterate while the list is changed, possibly from
     * another thread.
     */
    private final CopyOnWriteArrayList<Decal> mPageDecals = new CopyOnWriteArrayList<Decal>();

    private final TextureRegion mOnTexture;

    private final TextureRegion mOffTexture;

    private final Decal mActiveDecal;

    private int mTotalPage = 1;

    /**
     * -1 until the first valid setTotalAndActivePage call, although the list already holds one
     * decal.
     */
    private int mActivePage = -1;

    private boolean mIsFadingout = false;

    private final Timer mFadeoutTimer = new Timer();

    private Timeline mFadeoutTimeline;

    private final TweenManager mTweenManager;

    /**
     * Initial height follows Def.sIsForceHideText; updatePosition changes it later.
     */
    private boolean mIsLow = Def.sIsForceHideText;

    private Thread mFadeThread;

    private TweenCallback mCallback;

    /**
     * Waits 300 ms, then fades. An interrupt during the sleep cancels the fade.
     */
    private final Runnable mFadeoutRunnable = new Runnable() {
        public void run() {
            try {
                Thread.sleep(300);
            } catch (Exception e) {
                return;
            }
            mIsFadingout = true;
            fadeOut();
        }
    };

    private final TimerTask mFadeoutTask = new TimerTask() {
        @Override
        public void run() {
            mIsFadingout = true;
            fadeOut();
        }
    };

    /**
     * Starts with one dot, the active decal, centred at x 0, while mTotalPage is 1 and mActivePage
     * is -1.
     */
    public PageIndicator(TweenManager tm, TextureRegion active, TextureRegion normal, TweenCallback callback) {
        mOnTexture = active;
        mOffTexture = normal;
        mActiveDecal = Decal.newDecal(mOnTexture, true);
        mActiveDecal.setDimensions(UNIT_SIZE, UNIT_SIZE);
        mActiveDecal.setZ(-995);
        mActiveDecal.setY(mIsLow ? (POSITION_Y - 5) : POSITION_Y);
        mPageDecals.add(mActiveDecal);
        adjustPosition();
        mTweenManager = tm;
        mCallback = callback;
    }

    /**
     * Gap is min(10, free width per dot) and each dot is centred on (i - mid) * (12 + gap). With 3
     * dots the free width is (720 - 36) / 3 = 228, so the gap is 10, mid is 1, and x is -22, 0,
     * 22. With 60 dots the free width is 0, so the dots touch and span -354 to 354.
     */
    private void adjustPosition() {
        float widthSpace = (SCREEN_WIDTH - mPageDecals.size() * UNIT_SIZE) / mPageDecals.size();
        float distance = (UNIT_DISTANCE < widthSpace) ? UNIT_DISTANCE : widthSpace;
        float midPage = (mPageDecals.size() - 1) / 2.0F;
        for (int i = 0; i < mPageDecals.size(); i++) {
            mPageDecals.get(i).setX((i - midPage) * (UNIT_SIZE + distance));
        }
    }

    /**
     * New dots take the current low or normal height, so dots added after updatePosition line up
     * with the rest.
     */
    private Decal generateDecal() {
        Decal decal;
        decal = Decal.newDecal(mOffTexture, true);
        decal.setDimensions(UNIT_SIZE, UNIT_SIZE);
        decal.setY(mIsLow ? (POSITION_Y - 5) : POSITION_Y);
        decal.setZ(-995);
        return decal;
    }

    public void setZ(float z) {
        for (Decal d : mPageDecals) {
            d.setZ(z);
        }
    }

    /**
     * Ignored unless 0 <= activePage < totalPage, and a no-op if both values are unchanged. The
     * current active slot, or slot 0 if none, first gets a fresh off decal; the list then grows at
     * the end or shrinks from the front, and mActiveDecal is put back at the active index.
     * Example: from the initial state to (3, 1), slot 0 becomes off, two off dots are appended,
     * slot 1 gets the active decal, and the positions become -22, 0, 22.
     */
    public synchronized void setTotalAndActivePage(int totalPage, int activePage) {
        if (activePage < totalPage && activePage >= 0 && totalPage >= 0) {
            if (totalPage == mTotalPage && activePage == mActivePage) {
                return;
            }
            Decal decal = generateDecal();
            if (mActivePage >= 0) {
                mPageDecals.set(mActivePage, decal);
            } else {
                mPageDecals.set(0, decal);
            }
            if (mTotalPage != totalPage) {
                mTotalPage = totalPage;
                int decalCount = mPageDecals.size();
                if (decalCount < mTotalPage) {
                    for (; decalCount < mTotalPage; decalCount++) {
                        decal = generateDecal();
                        mPageDecals.add(decal);
                    }
                } else {

                    for (; decalCount > mTotalPage; decalCount--) {
                        mPageDecals.remove(0);
                    }
                }
                // Needed when only the total changed: removing from the front may have shifted or
                // dropped the active decal, so it is placed at its index again.
                if (mActivePage == activePage) {
                    mPageDecals.set(mActivePage, mActiveDecal);
                }
            }
            if (mActivePage != activePage) {
                mActivePage = activePage;
                mPageDecals.set(mActivePage, mActiveDecal);
            }
            adjustPosition();
        }
    }

    public void addPageOnEnd() {
        Decal decal = generateDecal();
        mPageDecals.add(decal);
        mTotalPage++;
        adjustPosition();
    }

    /**
     * Requires mActivePage to be set already. The old active slot takes the off decal found at the
     * new index, then the new index gets mActiveDecal. Example: off, on, off with setActivePage(2)
     * becomes off, off, on.
     */
    public void setActivePage(int activePage) {
        if (activePage >= 0 && mPageDecals.size() > activePage) {
            if (mActivePage == activePage) {
                return;
            }
            mPageDecals.set(mActivePage, mPageDecals.get(activePage));
            mActivePage = activePage;
            mPageDecals.set(mActivePage, mActiveDecal);
            adjustPosition();
        }
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public int getActivePage() {
        return mActivePage;
    }

    /**
     * Moves every existing dot 5 units down or back up, only when the mode actually changes.
     */
    public void updatePosition(boolean low) {
        if (low != mIsLow) {
            mIsLow = low;
            if (mIsLow) {
                for (Decal d : mPageDecals) {
                    d.setY(POSITION_Y - 5);
                }
            } else {
                for (Decal d : mPageDecals) {
                    d.setY(POSITION_Y);
                }
            }

        }
    }

    /**
     * Only queues the dots; the caller's batch flush renders them.
     */
    public void draw(DecalBatch decalBatch) {
        for (Decal d : mPageDecals) {
            decalBatch.add(d);
        }
    }

    /**
     * Any earlier fade is killed first so two timelines never drive the same dots. The new
     * timeline advances only as mTweenManager is updated, and mCallback is attached to it.
     */
    private void fadeOut() {
        if (mFadeoutTimeline != null) {
            mFadeoutTimeline.kill();
        }
        mFadeoutTimeline = Timeline.createParallel();
        for (Decal d : mPageDecals) {
            // tween every decal down to 0 over 3 seconds
            mFadeoutTimeline.push(
                    Tween.to(d, DecalAccessor.OPACITY, 3.0F)
                            .target(0.0F));
        }
        mFadeoutTimeline.setCallback(mCallback);
        mFadeoutTimeline.start(mTweenManager);
    }

    /**
     * Interrupting the previous helper thread during its sleep cancels that pending fade, so
     * repeated calls restart the 300 ms wait.
     */
    public void startFadeout() {
        if (null != mFadeThread) {
            mFadeThread.interrupt();
            mFadeThread = null;
        }
        mFadeThread = new Thread(mFadeoutRunnable);
        mFadeThread.start();
    }

    /**
     * Acts only after the delay has elapsed and the fade has begun: the timeline and helper thread
     * are stopped and every dot returns to opaque white.
     */
    public void show() {
        if (mIsFadingout) {
            if (mFadeoutTimeline != null) {
                mFadeoutTimeline.kill();
            }
            if (null != mFadeThread) {
                mFadeThread.interrupt();
                mFadeThread = null;
            }
            for (Decal d : mPageDecals) {
                d.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            }
            mIsFadingout = false;
        }
    }

    /** Stops the fade-out timer's thread; call when the indicator is no longer used. */
    public void dispose() {
        mFadeoutTimer.cancel();
    }
}
