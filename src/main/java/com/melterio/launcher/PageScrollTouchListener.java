/*
 * Turns tap-gesture events into horizontal paging. Moves drag the page frame and add up
 * TouchLayer.slideOffset, and a release either flings to a neighbour page or lets the page
 * scroller settle. It shares slideOffset and the paged view's scroll state with TouchLayer.
 */
package com.melterio.launcher;

import com.melterio.input.gesture.GestureFilter;
import com.melterio.input.gesture.PointerEvent;
import com.melterio.input.gesture.handler.tap.TapEvent;
import com.melterio.value.Vector3;

final class PageScrollTouchListener
	    implements GestureFilter
	  {
		  private TouchLayer touchLayer;

		  PageScrollTouchListener(TouchLayer touchLayer)
		  {
		    this.touchLayer = touchLayer;
		  }

		  @Override
		  public final boolean accept(PointerEvent event)
		  {
			// Every event first halts a running page scroll, so the frame follows the finger
			// instead of the scroller.
			touchLayer.pagedView.getPageScroller().stop();
			TapEvent e = (TapEvent)event;
		    if (e.getType() == 1) {
		      float deltaX = e.getPoint().x;
		      // slideOffset keeps the total drag; it is later divided by page width to give scroll
		      // progress.
		      touchLayer.slideOffset += deltaX;
		      touchLayer.pagedView.mPageFrame.translate(new Vector3(deltaX, 0, 0));
		    } else if (e.getType() == 0) {
		      TouchLayer.applyReleaseOffset(e.getPoint().x);
		      TouchLayer.finishSlide(touchLayer);
		    } else if ((e.getType() == 2) && 
		      !(e.getCursor().getSmoothedPoint().length() < 4.0F)) {
		      // A release whose smoothed cursor length is 4 or more is a fling. Positive x goes to
		      // the previous page and negative x to the next, with progress slideOffset / page
		      // width, e.g. 240 / 480 = 0.5.
		      float sign = Math.signum(e.getCursor().getSmoothedPoint().x);
		      if (sign != 0.0D) {
		        if (sign > 0.0F) {
		          touchLayer.pagedView.setPageScrollTo(true, touchLayer.slideOffset / touchLayer.pagedView.getmPageWidth());
		        } else if (sign < 0.0F) {
		          touchLayer.pagedView.setPageScrollTo(false, touchLayer.slideOffset / touchLayer.pagedView.getmPageWidth());
		        }
		      }
		    } else if (e.getType() == 2) {
		      // A slow release scrolls back to the page the slide left.
		      touchLayer.pagedView.scrollProgress = touchLayer.slideOffset / touchLayer.pagedView.getmPageWidth();
		      touchLayer.pagedView.getPageScroller().release();
		      touchLayer.pagedView.getPageScroller().start(500L);
		    }

		    return false;
		  }
		}
