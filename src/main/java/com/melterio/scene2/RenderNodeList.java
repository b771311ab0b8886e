/*
 * Wraps render nodes and their depths in DepthEntry objects, numbering each by insertion index,
 * and sorts lazily: getSortedEntries sorts only after an add and returns the internal list itself.
 */
package com.melterio.scene2;

import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RenderNodeList 
{
	private List nodes;

	private boolean sorted;

	public RenderNodeList() 
	{
		nodes = new ArrayList();
		sorted = false;
	}
	
	public final List getSortedEntries() 
	{
		if (!sorted) 
		{
			Collections.sort(nodes);
			sorted = true;
		}
		return nodes;
	}

	public final void addNode(RenderNode node, float depth)
	{
		nodes.add(new DepthEntry(node, depth));
		int addedAtIndex = nodes.size() - 1;
		((DepthEntry) nodes.get(addedAtIndex)).order = addedAtIndex;
		sorted = false;
	}
	
	public final boolean isEmpty() 
	{
		return nodes.isEmpty();
	}
}
