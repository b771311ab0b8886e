// Stand-in for libGDX's DecalBatch (the real library is not used in this build): nothing is drawn to pixels;
// it keeps the decals added since the last flush, and flush() makes them the last frame's, so a run can print
// what the screen holds.
package com.badlogic.gdx.graphics.g3d.decals;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects decals for a frame.
 */
public class DecalBatch {

    private final ArrayList<Decal> mPending = new ArrayList<Decal>();

    private volatile List<Decal> mLastFrame = new ArrayList<Decal>();

    public void add(Decal decal) {
        mPending.add(decal);
    }

    /** Ends the frame: the decals added since the last flush become the last frame's. */
    public void flush() {
        // Nothing is rendered, unlike libGDX's flush. The pending decals are only copied into a
        // fresh list.
        mLastFrame = new ArrayList<Decal>(mPending);
        mPending.clear();
    }

    /** The decals of the last flushed frame, in the order they were added. */
    public List<Decal> getLastFrame() {
        return mLastFrame;
    }

    public void dispose() {
        mPending.clear();
    }
}
