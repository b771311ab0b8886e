/*
 * Contract to scroll left or right and to report entering or leaving a scroll area.
 */
package com.mitara.launcher;

public interface IDragScroller {
    abstract void scrollLeft();

    abstract void scrollRight();

    abstract boolean onEnterScrollArea(int x, int y, int direction);

    abstract boolean onExitScrollArea();
}
