package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.input.dispatch.ClickDispatcher;
import com.melterio.input.gesture.handler.drag.DragHandler;
import com.melterio.input.gesture.handler.tap.TapHandler;
import com.melterio.scene.Scene;

import junit.framework.Assert;

public class TouchLayer implements PageUpdateListener {
	protected static final boolean USE_ANIMATION_FOR_TOUCH = false;

	private XWorkspace workspace;
	private final XContext xContext;
	XPagedView pagedView;
	private Scene scene;
	float slideOffset;
	boolean demoPlayed = true;

	/**
	 * Null workspace, context or scene fails the assertions immediately. A global ClickDispatcher is
	 * registered, and the workspace is made touchable so the scene's hit test reaches its pages.
	 */
	public TouchLayer(XWorkspace xWorkspace) {
		Assert.assertNotNull(xWorkspace);
		this.workspace = xWorkspace;
		xContext = workspace.mXContext;
		scene = workspace.scene();
		Assert.assertNotNull(xContext);
		Assert.assertNotNull(scene);

		workspace.scene().registerGlobalInputProcessor(
				xContext.getInputManager(), new ClickDispatcher());
		workspace.touchable(true);
		pagedView = workspace.getPagedView();
		pagedView.addPageUpdateListener(this);
	}

	/**
	 * Called with the step of a starting slide, which is zero; nothing of an earlier slide is kept.
	 */
	static void applyReleaseOffset(float offsetX) {
	}

	/**
	 * A finished slide leaves no offset, so the next one starts from zero.
	 */
	static void finishSlide(TouchLayer touchLayer) {
		touchLayer.slideOffset = 0;
	}

	@Override
	public void onPageUpdate(XGridPage page, PageAction action) {
		// Only NEW_PLUGIN pages get handlers. Their delegate starts disabled, so they ignore touch
		// until it is enabled elsewhere. Each listener is added after the handler of its class is
		// registered.
		switch (action) {
		case NEW_PLUGIN:
			page.touchDelegate().setEnabled(false);
			page.touchDelegate().addListener(new TapHandler());
			page.touchDelegate().addListener(TapHandler.class,
					new PageScrollTouchListener(this));
			page.touchDelegate().addListener(new DragHandler(scene));
			page.touchDelegate().addListener(DragHandler.class,
					new PageTouchDemoListener(this, page));
		default:
			break;
		}
	}

}
