/*
 * Arranges up to nine Panel9 children in a 3x3 grid in row-major order, index i at row i/3 and
 * column i%3. Unlike Panel36 it keeps its children in a private list filled through setPanel, and
 * every call is passed to all of them. setX and setY lay the children out from this block's
 * position and size, setScale from its origin, and init(int, int) around the active index using
 * fixed screen values.
 */
package com.mitara.launcher.data;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch;

import java.util.ArrayList;

public class Panel81 extends Block {
    private Texture mBackTexture;
    private final ArrayList<Panel9> mPanels = new ArrayList<Panel9>();

    private int mActivePanelIndex;

    @Override
    public void draw(DecalBatch decalBatch) {
        for (Panel9 panel : mPanels) {
            panel.draw(decalBatch);
        }
    }

    /**
     * Inserts rather than replaces: ArrayList.add shifts later panels up and throws
     * IndexOutOfBoundsException when index exceeds the current size, after indices 9 and above are
     * refused; the cast throws ClassCastException for a Block that is not a Panel9.
     */
    public void setPanel(int index, Block panel) {
        if (9 <= index) {
            throw new RuntimeException("index out of broundary");
        }
        Panel9 np = (Panel9) panel;
        mPanels.add(index, np);
    }

    public int getActivePanel() {
        return mActivePanelIndex;
    }

    @Override
    public void setScale(float sx, float sy) {
        super.setScale(sx, sy);
        for (Panel9 panel : mPanels) {
            panel.setScale(sx, sy);
            panel.setSize(mWidth*sx/3, mHeight*sy/3);
        }

        for (int i = 0; i < mPanels.size(); i++) {
            Panel9 panel = mPanels.get(i);
            // With mWidth 720 and sx 1, column 2 sits at mOriginX + 480, and row 0's y is one
            // third of the scaled height below mOriginY.
            float dx = (i % 3) * mWidth/3 * sx;
            panel.setX(mOriginX + dx);
        }
        for (int i = 0; i < mPanels.size(); i++) {
            Panel9 panel = mPanels.get(i);
            float dy = ((i/3) + 1) * mHeight/3 * sy;
            panel.setY(mOriginY - dy);
        }
    }

    @Override
    public void setOrigin(float x, float y) {
        super.setOrigin(x, y);
    }

    @Override
    public void setSize(float w, float h) {
        super.setSize(w, h);
        // set children's relative size;
        for (Panel9 panel : mPanels) {
            panel.setSize(w/3, h/3);
        }
    }

    public void init(int currentPanel, int pageSize) {
        mActivePanelIndex = currentPanel;
        float screenLeft = -240.0F;
        float screenTop = 374.66666F;
        // For pageSize 3 each panel is 720 / 3 = 240 by 918 / 3 = 306; with active index 4, index
        // 0 lands at x = -240 - 240 = -480, y = 374.67, and index 4 at x = -240, y = 68.67.
        float panelWidth = Def.SCREEN_WIDTH / pageSize;
        float panelHeight = Def.PANEL_HEIGHT_SINGLE / pageSize;
        for (int i = 0; i < mPanels.size(); i++) {
            Panel9 p = mPanels.get(i);
            p.setSize(panelWidth, panelHeight);
            int row = i/3;
            int column = i%3;
            int currRow = currentPanel/3;
            int currColumn = currentPanel%3;
            p.setX(screenLeft + (column-currColumn) * panelWidth);
            p.setY((screenTop - (row-currRow + 1) * panelHeight));
        }
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        // Unlike setScale, spacing here uses mWidth without mScaleX.
        float childWidth = mWidth/3;
        for (int i = 0; i < mPanels.size(); i++) {
            Panel9 panel = mPanels.get(i);
            panel.setX(x + (i%3)*childWidth);
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        float childHeight = mHeight/3;
        // y is taken as the bottom edge, so the top is y + mHeight and row 0 ends one child height
        // below it.
        float top = y + mHeight;
        for (int i = 0; i < mPanels.size(); i++) {
            Panel9 panel = mPanels.get(i);
            panel.setY(top - (i/3 + 1)*childHeight);
        }
    }

    @Override
    public void setShowText(boolean showText) {
        super.setShowText(showText);
        for (Panel9 panel : mPanels) {
            panel.setShowText(showText);
        }
    }

    @Override
    public void dispose() {
        // Only the children are disposed; the list still holds their references afterwards.
        for (Panel9 panel : mPanels) {
            panel.dispose();
        }
    }

    @Override
    public boolean isEmpty() {
        // An empty list counts as empty.
        for (Panel9 panel : mPanels) {
            if (!panel.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
