package com.melterio.input.gesture.handler.tap;

import com.melterio.input.cursor.Cursor2;
import com.melterio.value.Vector3;
import com.melterio.view.RenderNode;

final class TapTracker {
	
	private TapHandler handler;
	
	/**
	 * Set when the first hit test misses or there is no node or camera; never cleared.
	 */
	private boolean failed;
	
	private Cursor2 cursor;
	
	//bounds
	private Vector3 planeNormal, previousPoint, currentPoint, lastPoint; //lastPoint -> current point at previous update
	private RenderNode node;
	
	public TapTracker(
		TapHandler handler,
		Cursor2 cursor,
		RenderNode node
	){
		//push args to members
		this.handler = handler;
		this.node = node;
		this.cursor = cursor;
		
		//set default values
		failed = false;
		
		//track the overlay node of the latest event
		this.node = cursor.getLatestEvent().getOverlayNode();
		
		//define properties of this tracker
		planeNormal = new Vector3(0,0,1);
		// The scene comes from the node argument, while the hit test runs on the latest event's
		// overlay node.
		Vector3 downPoint = TapHandler.hitTestNode(node.scene(), this.node, cursor);
		if(downPoint!=null){
			previousPoint = downPoint; //latest
		}else{
			failed = true;
			// A zero point keeps the copies and update below working after a miss.
			previousPoint = new Vector3(0, 0, 0);
		}
		currentPoint = previousPoint.copy(); //newest
		
		//connect the two points
		update();
		
		// After construction lastPoint is the down point, while update may already have moved
		// currentPoint.
		lastPoint = previousPoint.copy();
	}
	
	public final void update(){
		
		//no node or camera to track against
		if(node == null || node.scene().camera() == null){
			failed = true;
		}else{
			//run a quick assessment to see how much we've moved
			Vector3 newPoint = TapHandler.hitTest(node.scene(), planeNormal, previousPoint, cursor);
			// A miss keeps both points, so the last good position stays reported.
			if(newPoint!=null){
				lastPoint = currentPoint;
				currentPoint = newPoint;
			}
		}
	}
	
	public final Vector3 getLastPoint(){return lastPoint;}
	public final Vector3 getCurrentPoint(){return currentPoint;}
	
	public final boolean isFailed(){return failed;}
	
	public final Cursor2 getCursor(){return cursor;}
	
}
