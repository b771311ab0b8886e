/*
 * Hooks to return scrolling to normal, run a scroll step, and decide from a status whether
 * scrolling may happen.
 */
package com.mitara.launcher;

public interface IScrollController {
    void handleScrollToNormal();

    void doScroll();

    boolean computeCanScroll(MainView.ScrollStatus status);
}
