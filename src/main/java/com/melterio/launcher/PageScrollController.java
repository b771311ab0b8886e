/*
 * Eases an XPagedView's scrollProgress toward its offsetX once per frame, or, while held, moves it
 * straight to offsetX and shifts pages whenever progress passes one page width. It writes the
 * view's fields directly, then repositions the page frame and requests a redraw.
 */
package com.melterio.launcher;

import android.view.animation.DecelerateInterpolator;

import com.melterio.context.IController;

final class PageScrollController implements IController {
	private XPagedView pagedView;

	private boolean dirty;
	private boolean animating;
	private boolean held;
	private long duration, elapsed;
	private float startOffset, distance;

	private DecelerateInterpolator interpolator;

	public PageScrollController(XPagedView view) {
		pagedView = view;

		dirty = held = animating = false;
		duration = elapsed = 0;

		interpolator = new DecelerateInterpolator(2.5f);
	}

	/**
	 * Starts an eased scroll after XPagedView.resetOffsetX runs, so distance is measured against
	 * the target that call leaves.
	 */
	public void start(long duration) {
		interpolator = new DecelerateInterpolator(2.5f);

		XPagedView.resetOffsetX(pagedView);

		// set parameters
		this.duration = duration;
		elapsed = 0;
		startOffset = pagedView.scrollProgress;
		// Example: progress 0.3 and target 1.0 give distance 0.7, so at interpolation 0.5 progress
		// sits at 0.65.
		distance = pagedView.offsetX - pagedView.scrollProgress;

		animating = true;

		pagedView.mXContext.invalidate();
	}

	public void hold() {
		held = true;
	}

	public void release() {
		held = false;
	}

	public void stop() {
		animating = false;
	}

	@Override
	public void update(long delta) {
		if (animating) {
			elapsed += delta;
			// With duration 0 this quotient is not finite, but elapsed >= duration still ends the
			// animation on the first frame.
			float time = (float) elapsed / duration;
			float progress = interpolator.getInterpolation(time);
			float offset = distance * progress;
			pagedView.scrollProgress = startOffset + offset;

			final float threshold = 0.0009259260f;

			if (Math.abs(pagedView.scrollProgress - pagedView.offsetX) < threshold || elapsed >= duration) {
				// Snapping exactly to offsetX leaves no rounding remainder behind.
				pagedView.scrollProgress = pagedView.offsetX;
				animating = false;
			}

			dirty = true;
		}

		if (held) {
			final float hovering = pagedView.offsetX - pagedView.scrollProgress;
			pagedView.scrollProgress += hovering;

			// Progress beyond one page wraps back by one, with offsetX shifted equally so their
			// gap is kept; currentPage only moves within 0 and numChildren()-1, e.g. 1.2 becomes
			// 0.2 and page 3 becomes 2.
			if (pagedView.scrollProgress > 1) {
				if (pagedView.currentPage - 1 >= 0){
					pagedView.currentPage --;
				}
				pagedView.scrollProgress--;
				pagedView.offsetX--;
			} else if (pagedView.scrollProgress < -1) {
				if (pagedView.currentPage + 1 < pagedView.mPageFrame.numChildren()){
					pagedView.currentPage ++;
				}
				pagedView.scrollProgress++;
				pagedView.offsetX++;
			}
			pagedView.touchDirection = (int) Math.signum(hovering);
			dirty = true;
		}

		// Both branches only mark dirty, so repositioning and invalidation happen at most once per
		// update.
		if (dirty) {
			XPagedView.updatePageFramePosition(pagedView);
			pagedView.mXContext.invalidate();
			dirty = false;
		}
	}
}
