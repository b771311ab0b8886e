/*
 * Pairs a render node with a depth and an insertion order for sorting. compareTo orders by depth,
 * but within 0.1 the entry with the higher order comes first: equal depths with orders 2 and 1 put
 * order 2 first.
 */
package com.melterio.scene2;

import com.melterio.view.RenderNode;

public final class DepthEntry implements Comparable 
{
	private float depth;
	public RenderNode node;

	public int order;

	public DepthEntry(RenderNode node, float depth) 
	{
		this.node = node;
		this.depth = depth;
	}
	
	@Override
	public final int compareTo(Object object) {
		int result;
		DepthEntry entry = (DepthEntry) object;

		if (entry.equals(this)) {
			result = 0;
		} else if (order >= entry.order) {
			if (depth - 0.1f <= entry.depth) {
				result = -1;
			} else {
				result = 1;
			}
		} else {
			if (entry.depth - 0.1f <= depth) {
				result = 1;
			} else {
				result = -1;
			}
		}
		return result;
	}
}
