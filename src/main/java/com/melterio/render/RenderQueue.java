/*
 * Collects the nodes for a pass, then hands each node whose checkRender returns true to
 * RenderState.drawNode in insertion order. clear empties the queue between passes without freeing
 * its storage.
 */
package com.melterio.render;

import com.melterio.scene.SceneBase;
import com.melterio.view.RenderNode;

public class RenderQueue {
	private NodeList nodeList = new NodeList();

	public final void clear() {
		this.nodeList.clear();
	}

	public final void renderAll(SceneBase scene, RenderState renderState) {
		for (int i = 0; i < this.nodeList.getSize(); i++) {
			RenderNode node = this.nodeList.getNode(i);
			assert node != null;
			if (node.checkRender()) {
				renderState.drawNode(scene, node);
			}
		}
	}

	public final void add(RenderNode node) {
		this.nodeList.add(node);
	}
}
