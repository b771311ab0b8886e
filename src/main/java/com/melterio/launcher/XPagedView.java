/*
 * Holds grid pages side by side inside one page frame and scrolls between them. Items go to the
 * last page until it is full; then a new page is made, placed one step to the right and announced
 * to PageUpdateListeners. Paging state is currentPage plus scrollProgress, an offset in pages, and
 * updatePageFramePosition turns the two into the frame's x. Touch handlers, scrollToLeft and
 * scrollToRight set this state and then start the PageScrollController. Only page 0 takes part in
 * the unlock demo and the per-frame shadow refresh.
 */
package com.melterio.launcher;

import com.melterio.context.IContextCallback;
import com.melterio.context.XContext;
import com.melterio.easing.Easing;
import com.melterio.easing.Tween;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;
import com.melterio.view.GridPlane;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XPagedView extends GridPlane {
	protected int mPaddingLeft = 0;
	protected int mPaddingRight = 0;
	protected int mPaddingTop = 0;
	protected int mPaddingBottom = 0;

	int pageGap = 3;
	float pageWidth = -1;
	private float pageHeight = -1;
	/**
	 * In setTouchAnim, -1 releases to the next page and 1 to the previous.
	 */
	int touchDirection = 0;
	private PageScrollController pageScroller = null;
	PagedViewHolder holder = null;
	LauncherMode viewMode = LauncherMode.NORMAL;
	public GridPlane mPageFrame;
	int currentPage = 0;
	/**
	 * Gives the frame's distance from currentPage in pages, and 0 means currentPage is aligned at
	 * x 0.
	 */
	float scrollProgress = 0;
	float offsetX = 0;
	/**
	 * Created when the first listener is added, and holds PageUpdateListener objects.
	 */
	private ConcurrentLinkedQueue pageUpdateListeners;
	private IContextCallback activityCallback;

	public XPagedView(XContext xContext, float x, float y, float w, float h) {
		// Positive sizes below 80 are raised to 80; other values pass through.
		super(xContext, x, y, (w > 0) ? ((w < 80) ? 80 : w) : w,
				(h > 0) ? ((h < 80) ? 80 : h) : h, 1, 1, new ShortColor(0, 255,
						0, 255));
		// Every page is a child of this frame, so moving the frame scrolls all of them together.
		mPageFrame = new GridPlane(xContext, getWidthLocal(), getHeightLocal(),
				1, 1);
		addChild(mPageFrame);
		updatePageSize();
		holder = new PagedViewHolder(this, (byte)0);
		pageScroller = new PageScrollController(this);
		activityCallback = (IContextCallback) xContext.getActivity();
		// The activity must implement IContextCallback, and the page scroller is registered with
		// it.
		activityCallback.registerIController(pageScroller);
	}

	// clears the accumulated horizontal offset
	static float resetOffsetX(XPagedView view) {
		view.offsetX = 0;
		return 0;
	}

	private void layoutPage(XGridPage page, int index) {
		switch (viewMode) {
		case NORMAL:
			page.resize(pageWidth, pageHeight);
			// Page i sits at i times (gap + view width); with gap 3 and width 480, page 2 is at
			// 966.
			page.setPosition(new Vector3(index
					* (pageGap + getWidthLocal()),
					0));
			break;
		default:
			break;
		}
	}

	private void updatePageSize() {
		switch (viewMode) {
		case NORMAL:
			pageWidth = getWidthLocal();
			pageHeight = getHeightLocal();
			break;

		}
	}

	// moves the page frame so that it follows the current scroll progress
	static void updatePageFramePosition(XPagedView view) {
		switch (view.viewMode) {
		case NORMAL:
			PagedViewHolder viewHolder = view.holder;
			// With gap 3, width 480, currentPage 1 and scrollProgress 0 the offset is -483, which
			// brings page 1 (at 483) to x 0. A scrollProgress of 1 would show page 0 instead.
			float offset = (viewHolder.pagedView.pageGap + viewHolder.pagedView.pageWidth)
					* (view.scrollProgress - view.currentPage);
			viewHolder.pagedView.mPageFrame.setPosition(new Vector3(offset, 0));
			break;
		default:
			break;
		}
	}

	final PageScrollController getPageScroller() {
		return this.pageScroller;
	}

	final void addPageUpdateListener(PageUpdateListener listener) {
		if (pageUpdateListeners == null)
			pageUpdateListeners = new ConcurrentLinkedQueue();
		pageUpdateListeners.add(listener);
	}

	public void addItem(XShortcutInfo item) {

		// Only the last page is checked, so free slots on earlier pages are not refilled.
		if (mPageFrame.numChildren() > 0) {
			XGridPage page = (XGridPage) mPageFrame.getChildAt(mPageFrame
					.numChildren() - 1);

			if (!page.isPageFull()) {
				page.addCell(item);
				return;
			}
		}
		XGridPage xGridPage = new XGridPage(this.mXContext, this.pageWidth,
				this.pageHeight);
		this.mPageFrame.addChild(xGridPage);
		layoutPage(xGridPage, this.mPageFrame.numChildren() - 1);
		xGridPage.addCell(item);
		// Listeners hear only of new pages, not of cells added to existing ones.
		updatePageForAction(xGridPage, PageAction.NEW_PLUGIN);
	}

	/**
	 * Same flow as addItem, with place passed on to addCellAt.
	 */
	public void addItem(XShortcutInfo item, int place) {

		if (mPageFrame.numChildren() > 0) {
			XGridPage page = (XGridPage) mPageFrame.getChildAt(mPageFrame
					.numChildren() - 1);

			if (!page.isPageFull()) {
				page.addCellAt(item, place);
				return;
			}
		}
		XGridPage xGridPage = new XGridPage(this.mXContext, this.pageWidth,
				this.pageHeight);
		this.mPageFrame.addChild(xGridPage);
		layoutPage(xGridPage, this.mPageFrame.numChildren() - 1);
		xGridPage.addCellAt(item, place);
		updatePageForAction(xGridPage, PageAction.NEW_PLUGIN);
	}

	public XGridPage getPageAt(int index) {
		// Returns null for any index outside the pages.
		if ((index >= this.mPageFrame.children().size()) || (index < 0)) {
			return null;
		}
		return (XGridPage) this.mPageFrame.getChildAt(index);
	}

	public LauncherMode getViewMode() {
		return this.viewMode;
	}

	public float getmPageHeight() {
		return this.pageHeight;
	}

	public float getmPageWidth() {
		return this.pageWidth;
	}

	@Override
	public void onAnimationFrameFinished() {
		// Only page 0 gets the per-frame shadow refresh.
		if (this.mPageFrame.numChildren() > 0) {
			XGridPage coverPage = (XGridPage) this.mPageFrame.getChildAt(0);
			coverPage.onAnimationFrameFinished();
		}
	}

	@Override
	public void onSizeChange(float oldW, float oldH) {
		updatePageSize();
		// Re-lays every page at the new size and step.
		for (int i = 0; i < this.mPageFrame.numChildren(); ++i) {
			XGridPage xGridPage = (XGridPage) this.mPageFrame.getChildAt(i);
			layoutPage(xGridPage, i);
		}
	}

	public void playDemo() {
		if (this.mPageFrame.numChildren() > 0) {
			XGridPage coverPage = (XGridPage) this.mPageFrame.getChildAt(0);

			// Starts one tween per cell per keyframe segment, all at once, and the delays from the
			// tables stagger them. Each tween moves z from waypoint j to j + 1, so each
			// _Z_WAYPOINT row needs one entry more than its _DURATION row, and there must be a row
			// for each cell of page 0.
			for (int cellid = 0; cellid < coverPage.numChildren(); ++cellid) {
				for (int j = 0; j < UnLockAnimValues._DURATION[cellid].length; ++j) {
					Easing interp = UnLockAnimValues._INTERPOLATOR[cellid][j];
					long duration = UnLockAnimValues._DURATION[cellid][j];
					long delay = UnLockAnimValues._DELAY[cellid][j];
					float from = UnLockAnimValues._Z_WAYPOINT[cellid][j];
					float to = UnLockAnimValues._Z_WAYPOINT[cellid][(j + 1)];
					float[] waypoint = { from, to };
					Tween tween = Tween.create(coverPage.mXContext, waypoint);
					tween.setDuration(duration);
					tween.setDelay(delay);
					tween.setInterpolator(interp);
					tween.addListener(new CellAnimListener(coverPage, cellid, j));
					tween.start();
				}
			}
		}
	}

	/**
	 * Puts page 0's cells back to keyframe 0. When the view is in a scene it also resets the
	 * scene's post view, which must be a CoverView.
	 */
	public void resetDemo() {
		if (this.mPageFrame.numChildren() > 0) {
			XGridPage coverPage = (XGridPage) this.mPageFrame.getChildAt(0);

			coverPage.resetCells();
		}
		if (scene() != null) {
			CoverView coverView = (CoverView) scene().getPostView();
			coverView.resetDemo();
		}
	}

	public void scrollToLeft(long duration) {
		scrollToLeft(duration, 1);
	}

	public void scrollToLeft(long duration, float delta) {
		// At the first page this does nothing. Otherwise currentPage drops by one and
		// scrollProgress becomes -1, which keeps the frame at the old page until the scroller
		// runs.
		if ((this.pageScroller == null) || (this.currentPage - 1 < 0))
			return;
		this.currentPage -= 1;
		this.scrollProgress = -1;
		this.pageScroller.start(duration);
	}

	public void scrollToRight(long duration) {
		// Mirrors scrollToLeft: it stops at the last page and starts from scrollProgress 1.
		if ((this.pageScroller == null)
				|| (this.currentPage + 1 >= this.mPageFrame.numChildren()))
			return;
		this.currentPage += 1;
		this.scrollProgress = 1;
		this.pageScroller.start(duration);
	}

	protected void setOffsetXTarget(float offsetX) {
		// Adds to offsetX rather than replacing it; resetOffsetX clears the sum.
		this.offsetX += offsetX;
	}

	/**
	 * true steps back one page and settles over 500 ms; false steps forward and settles over 800
	 * ms. Moving scrollProgress by one together with currentPage keeps the frame's x unchanged at
	 * the switch. At either end the page stays the same and only the progress is settled.
	 */
	protected void setPageScrollTo(boolean toRight, float progress) {
		this.scrollProgress = progress;
		if (toRight) {
			if (currentPage - 1 >= 0) {
				currentPage -= 1;
				scrollProgress -= 1;
			}
			this.pageScroller.release();
			this.pageScroller.start(500L);
		} else {
			if (currentPage + 1 < mPageFrame.numChildren()) {
				currentPage += 1;
				scrollProgress += 1;
			}
			this.pageScroller.release();
			this.pageScroller.start(800L);
		}
	}

	/**
	 * hold stops the scroller and holds it. On release, touchDirection -1 moves to the next page
	 * and 1 to the previous, each settling over 800 ms, and any other value leaves the scroller as
	 * it is.
	 */
	protected void setTouchAnim(boolean hold) {
		if (hold) {
			this.pageScroller.stop();
			this.pageScroller.hold();
		} else
			switch (touchDirection) {
			case -1:
				if (this.currentPage + 1 < this.mPageFrame.numChildren()) {
					this.currentPage += 1;
					this.scrollProgress += 1;
				}
				this.pageScroller.release();
				this.pageScroller.start(800L);
				break;
			case 1:
				if (this.currentPage - 1 >= 0) {
					this.currentPage -= 1;
					this.scrollProgress -= 1;
				}
				this.pageScroller.release();
				this.pageScroller.start(800L);
			}
	}

	public void setViewMode(LauncherMode viewMode) {
		this.viewMode = viewMode;
	}

	public void updateItem(int index, XShortcutInfo[] items) {
		// Out-of-range indices are ignored.
		if ((index < 0) || (index >= this.mPageFrame.numChildren()))
			return;
		((XGridPage) this.mPageFrame.getChildAt(index)).setItems(items);
	}

	protected void updatePageForAction(XGridPage page, PageAction action) {
		// Listeners run in insertion order within this call, and nothing happens while none are
		// registered.
		if (this.pageUpdateListeners != null) {
			Iterator iterator = this.pageUpdateListeners.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				PageUpdateListener listener = (PageUpdateListener) iterator.next();
				listener.onPageUpdate(page, action);
			}
		}
	}
}
