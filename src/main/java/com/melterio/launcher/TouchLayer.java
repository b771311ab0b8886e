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
	boolean touchEnabled = true;

	/**
	 * Null workspace, context or scene fails the assertions immediately. The scene itself is made
	 * untouchable, and a global ClickDispatcher plus a touchable workspace route input instead.
	 */
	public TouchLayer(XWorkspace xWorkspace) {
		Assert.assertNotNull(xWorkspace);
		this.workspace = xWorkspace;
		xContext = workspace.mXContext;
		scene = workspace.scene();
		Assert.assertNotNull(xContext);
		Assert.assertNotNull(scene);
		this.workspace.scene().touchable(false);

		workspace.scene().registerGlobalInputProcessor(
				xContext.getInputManager(), new ClickDispatcher());
		workspace.touchable(true);
		pagedView = workspace.getPagedView();
		pagedView.addPageUpdateListener(this);
	}

	@Override
	public void onPageUpdate(XGridPage page, PageAction action) {
		// Only NEW_PLUGIN pages get handlers. Their delegate starts disabled, so they ignore touch
		// until it is enabled elsewhere. Each listener is added after the handler of its class is
		// registered.
		switch (action) {
		case NEW_PLUGIN:
			page.touchDelegate().setEnabled(false);
			page.touchDelegate().registerHandler(new TapHandler());
			page.touchDelegate().addListener(TapHandler.class,
					new PageScrollTouchListener(this));
			page.touchDelegate().registerHandler(new DragHandler(scene));
			page.touchDelegate().addListener(DragHandler.class,
					new PageTouchDemoListener(this, page));
		default:
			break;
		}
	}

}
