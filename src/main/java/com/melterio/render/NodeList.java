/*
 * Growable array of render nodes that is reused from pass to pass: clear only resets the count, so
 * old slots keep their references until they are overwritten.
 */
package com.melterio.render;

import com.melterio.view.RenderNode;

public final class NodeList {
	private int size = 0;
	private RenderNode[] nodes = new RenderNode[32];

	public final RenderNode getNode(int index) {
		return this.nodes[index];
	}

	public final void clear() {
		this.size = 0;
	}

	public final void add(RenderNode node) {
		if (this.size == this.nodes.length) {
			// Doubles capacity when full, e.g. from 32 to 64 slots on the 33rd add.
			RenderNode[] temp = new RenderNode[this.size << 1];
			System.arraycopy(this.nodes, 0, temp, 0, this.size);
			this.nodes = temp;
		}
		int i = this.size;
		this.size = i + 1;
		this.nodes[i] = node;
	}

	public final int getSize() {
		return this.size;
	}
}
