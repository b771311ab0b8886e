/*
 * Lays out a window of up to four panels taken from the shared LauncherModel.sPanels9 list,
 * starting at mOffsetIndex, arranged as a 2x2 grid where slot i%4 gives row slot/2 and column
 * slot%2. init(int, int) records the active slot and places the panels at 1/pageSize of the
 * single-panel size; setScale and setScaleFast then reposition them so the active slot stays
 * anchored as the grid grows or shrinks. Drawing, text and badge flags, disposal and the empty and
 * full tests are passed to the windowed panels, skipping indices past the list end. The panels are
 * shared objects, so these calls change what sPanels9 holds too.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;
import com.mitara.launcher.MainView;

public class Panel36 extends Block {
    private static final String TAG = "ThreeSixPanel";
    /**
     * Scale-dependent padding shared as statics, recomputed by setScale but not by setScaleFast;
     * both become 0 at scale 1.
     */
    public static float PADDING_9_H = 0;
    public static float PADDING_9_V = 0;
    public static final int CAPACITY = 4;
    /**
     * Zero until the static init() runs; nothing in this class reads them.
     */
    public static float BRICK_WIDTH;
    public static float BRICK_HEIGHT;
    private Texture mBackTexture;

    /**
     * Index into sPanels9 of the first windowed panel; the window covers this index through index
     * + 3.
     */
    private int mOffsetIndex = 0;
    /**
     * Slot 0 to 3 of the active panel; it indexes mGridOffset, so it must stay in 0..3 for
     * setScale to work, and it is 0 until init(int, int) sets it.
     */
    private int mActivePanelIndex;
    // the grid offset when display panel 9 or less.
    private final float[][] mGridOffset = new float[][]{
            {  0,  0 }, { 1, 0 }, { 0, 1 }, {  1, 1 },
    };

    public static void init() {
        BRICK_WIDTH = 116.0F;
        BRICK_HEIGHT = 149.66667F;
    }
    @Override
    public void draw(DecalBatch decalBatch) {
        // Null entries and indices past the list end are skipped, so a short last window draws
        // fewer panels.
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if (i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    panel.draw(decalBatch);
                }
            }
        }
    }

    /**
     * Only moves the window; no panel is resized or repositioned until a layout call such as init
     * or setScale runs again.
     */
    public void setOffset(int offset) {
        mOffsetIndex = offset;
    }

    public int getOffset() {
        return mOffsetIndex;
    }

    public int getActivePanel() {
        return mActivePanelIndex;
    }

    @Override
    public void setScale(float sx, float sy) {
        super.setScale(sx, sy);

        // Padding falls linearly to 0 as scale nears 1: at sx = 0.5 it is 720/60 * 0.5 = 6, and at
        // sy = 0.5 it is 1280/128 * 0.5 = 5.
        PADDING_9_H = Def.SCREEN_WIDTH/60.0f * (1-sx);
        PADDING_9_V = Def.SCREEN_HEIGHT/128.0f * (1-sy);

        float screenLeft = Def.SCREEN_LEFT;
        float screenTop = Def.SCREEN_TOP - Def.STATUSBAR_HEIGHT - Def.PANEL_MARGIN_TOP;
        float panelWidth = Def.SCREEN_WIDTH;
        float panelHeight = Def.PANEL_HEIGHT_SINGLE;
        // Shifting the origin by the active slot's grid cell is what keeps that slot fixed on
        // screen while the scale changes.
        screenLeft = screenLeft + panelWidth * mGridOffset[mActivePanelIndex][0];
        screenTop = screenTop - panelHeight * mGridOffset[mActivePanelIndex][1];
        panelWidth = panelWidth * sx;
        panelHeight = panelHeight * sy;
        // A short final group lays out fewer panels.
        for (int i = mOffsetIndex; i < Math.min(mOffsetIndex + CAPACITY, LauncherModel.sPanels9.size()); i++) {
            Block panel = LauncherModel.sPanels9.get(i);
            panel.setSize(panelWidth, panelHeight);
            int currRow = index2RowColumn(mActivePanelIndex)[0];
            int currColumn = index2RowColumn(mActivePanelIndex)[1];
            int row = index2RowColumn(i%CAPACITY)[0];
            int column = index2RowColumn(i%CAPACITY)[1];
            int xOffset = column - currColumn;
            int yOffset = row - currRow + 1;
            // Worked for active slot 3 at scale 0.5: screenLeft = -360 + 720 = 360, screenTop =
            // 584 - 918 = -334, panels are 360 by 459, so slot 0 lands at x = -360, y = 125 and
            // slot 3 at x = 0, y = -334, tiling the area; at scale 1 the active panel sits at x =
            // -360, y = -334 and fills it.
            float x = panelWidth * xOffset;
            float y = panelHeight * yOffset;
            x -= (panelWidth * mGridOffset[mActivePanelIndex][0]);
            y -= (panelHeight * mGridOffset[mActivePanelIndex][1]);
            x += screenLeft;
            // y ends as the panel's bottom edge: at scale 1, row 0 with active row 0 gets 584 -
            // 918 = -334, the top of the dock margin.
            y = screenTop - y;
            panel.setX(x);
            panel.setY(y);
        }
    }

    /**
     * Same layout as setScale without recomputing PADDING_9_H and PADDING_9_V, which keep the
     * values from the last setScale.
     */
    public void setScaleFast(float sx, float sy) {
        super.setScale(sx, sy);
        float screenLeft = Def.SCREEN_LEFT;
        float screenTop = Def.SCREEN_TOP - Def.STATUSBAR_HEIGHT - Def.PANEL_MARGIN_TOP;
        float panelWidth = Def.SCREEN_WIDTH;
        float panelHeight = Def.PANEL_HEIGHT_SINGLE;
        screenLeft = screenLeft + panelWidth * mGridOffset[mActivePanelIndex][0];
        screenTop = screenTop - panelHeight * mGridOffset[mActivePanelIndex][1];
        panelWidth = panelWidth * sx;
        panelHeight = panelHeight * sy;
        for (int i = mOffsetIndex; i < Math.min(mOffsetIndex + CAPACITY, LauncherModel.sPanels9.size()); i++) {
            Block panel = LauncherModel.sPanels9.get(i);
            panel.setSize(panelWidth, panelHeight);
            int currRow = index2RowColumn(mActivePanelIndex)[0];
            int currColumn = index2RowColumn(mActivePanelIndex)[1];
            int row = index2RowColumn(i%CAPACITY)[0];
            int column = index2RowColumn(i%CAPACITY)[1];
            int xOffset = column - currColumn;
            int yOffset = row - currRow + 1;
            float x = panelWidth * xOffset;
            float y = panelHeight * yOffset;
            x -= (panelWidth * mGridOffset[mActivePanelIndex][0]);
            y -= (panelHeight * mGridOffset[mActivePanelIndex][1]);
            x += screenLeft;
            y = screenTop - y;
            panel.setX(x);
            panel.setY(y);
        }
    }

    /**
     * Maps a slot 0 to 3 to {row, column}, so slot 3 gives {1, 1}; callers pass a slot, either i %
     * CAPACITY or the active slot.
     */
    private int[] index2RowColumn(int index) {
        return new int[] {index / 2, index % 2};
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
    }

    /**
     * Children get half of w and h without mScaleX or mScaleY, while setX and setY space them by
     * the scaled size.
     */
    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        // set children's relative size;
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if(i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    panel.setSize(w/2, h/2);
                }
            }
        }
    }

    /**
     * Places panels without the mGridOffset shift: with pageSize 2 and active slot 0 each panel is
     * 360 by 459, slot 0 at x = -360, y = 125 and slot 3 at x = 0, y = -334; with pageSize 1 the
     * active slot fills the area and the rest lie off screen.
     */
    public void init(int currentPanel, int pageSize) {
        mActivePanelIndex = currentPanel;
        float screenTop = Def.SCREEN_TOP - Def.STATUSBAR_HEIGHT - Def.PANEL_MARGIN_TOP;
        float panelWidth = Def.SCREEN_WIDTH / pageSize;
        float panelHeight = Def.PANEL_HEIGHT_SINGLE / pageSize;
        for (int j = mOffsetIndex; j < Math.min(mOffsetIndex + CAPACITY, LauncherModel.sPanels9.size()); j++) {
            Block p = LauncherModel.sPanels9.get(j);
            p.setSize(panelWidth, panelHeight);
            int i = j % CAPACITY;
            int row = i/2;
            int column = i%2;
            int currRow = currentPanel/2;
            int currColumn = currentPanel%2;
            p.setX(Def.SCREEN_LEFT + (column-currColumn) * panelWidth);
            p.setY((screenTop - (row-currRow + 1) * panelHeight));
        }
    }

    @Override
    public void setPosition(float x, float y) {
        // Goes through the overridden setX and setY so the children follow; setY may drop the call
        // in select mode.
        setX(x);
        setY(y);
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        // Uses the scaled width, and slot column is (i%CAPACITY)%2.
        float childWidth = mWidth*mScaleX/2;
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if(i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    // With mWidth 720 and mScaleX 1, childWidth is 360, so column 1 sits at x +
                    // 360 and column 0 at x.
                    panel.setX(x + (i%CAPACITY)%2*childWidth);
                }
            }
        }
    }

    @Override
    public void setY(float y) {
        // While MainView.sSelectMode is 1 the call is dropped entirely, so neither this block nor
        // its children move vertically.
        if (1 == MainView.sSelectMode)
            return;
        super.setY(y);
        float childHeight = mHeight*mScaleY/2;
        // Children are placed from the fixed dock-margin top, -640 + 302 + 4 = -334, not from y:
        // row 0 sits one child height above it and row 1 on it, and y only reaches super.setY.
        float bottom = Def.SCREEN_BOTTOM + Def.DOCK_HEIGHT + Def.PANEL_MARGIN_BOTTOM;
        for (int i = mOffsetIndex; i < mOffsetIndex + CAPACITY; i++) {
            if (i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    panel.setY(bottom + (1-(i%CAPACITY)/2)*childHeight);
                }
            }
        }
    }

    /**
     * Only the windowed panels receive the flag; others in sPanels9 keep their previous value.
     */
    @Override
    public void setShowText(boolean showText) {
        super.setShowText(showText);
        for (int i = mOffsetIndex; i < mOffsetIndex + CAPACITY; i++) {
            if(i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    panel.setShowText(showText);
                }
            }
        }
    }

    @Override
    public void setShowMessage(boolean showMessage) {
        super.setShowMessage(showMessage);
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if(i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel != null) {
                    panel.setShowMessage(showMessage);
                }
            }
        }
    }

    @Override
    public void dispose() {
        // Disposes only the windowed panels; others in sPanels9 are left as they are.
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if(i < LauncherModel.sPanels9.size()) {
               Block panel = LauncherModel.sPanels9.get(i);
               if (panel != null) {
                    panel.dispose();
                }
            }
        }
    }

    /**
     * True when every windowed panel is empty, and also when the window holds no panels at all.
     */
    @Override
    public boolean isEmpty() {
        for (int i = mOffsetIndex; i <  mOffsetIndex + CAPACITY; i++) {
            if (i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (!panel.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when no windowed panel reports isEmpty; a window past the list end also yields true.
     */
    @Override
    public boolean isFull() {
        for (int i = mOffsetIndex; i <  mOffsetIndex +CAPACITY; i++) {
            if (i < LauncherModel.sPanels9.size()) {
                Block panel = LauncherModel.sPanels9.get(i);
                if (panel.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
