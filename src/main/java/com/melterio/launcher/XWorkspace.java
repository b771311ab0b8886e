/*
 * Stacks the paged grid above the dock and forwards item adds, animation frames and the demo to
 * them. On resize the dock keeps a 716 by 302 band at the bottom and the paged view takes the
 * rest, e.g. height 1280 leaves 978.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.value.Vector3;
import com.melterio.value.ShortColor;
import com.melterio.view.GridPlane;

public class XWorkspace extends GridPlane {
	private XPagedView pagedView;
	private XSmartDock dock;
	private int dockOffsetX = 2;

	public XWorkspace(XContext xContext, float x, float y, float width,
			float height) {
		super(xContext, x, y, width, height, 1, 1, new ShortColor(0, 0, 0, 0));
		this.pagedView = new XPagedView(xContext, 0, 0, width, height);
		this.dock = new XSmartDock(xContext, 0, 0, width, height);
		addChild(this.dock);
		addChild(this.pagedView);
	}

	public void addItem(XShortcutInfo info) {
		this.pagedView.addItem(info);
	}

	public void addItem(XShortcutInfo info, int place) {
		this.pagedView.addItem(info, place);
	}

	public void dance() {
		// The workspace must be in a scene whose post view is a CoverView.
		this.pagedView.playDemo();
		CoverView coverView = (CoverView) scene().getPostView();
		coverView.playDemo();
	}

	public XSmartDock getDock() {
		return this.dock;
	}

	public XPagedView getPagedView() {
		return this.pagedView;
	}

	@Override
	public void onAnimationFrameFinished() {
		this.pagedView.onAnimationFrameFinished();
	}

	@Override
	protected void onSizeChange(float oldWidth, float oldHeight) {
		float pageViewHeight = getHeightLocal() - 302.0F;
		this.pagedView.resize(getWidthLocal(), pageViewHeight);
		this.pagedView.setPosition(new Vector3(0.0F, 302.0F));
		this.dock.resize(716.0F, 302.0F);
		this.dock.setPosition(new Vector3(this.dockOffsetX, 0.0F));
	}
}
