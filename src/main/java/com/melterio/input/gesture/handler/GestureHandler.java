/*
 * Base for gesture handlers. processInputEvent claims every event that has a node but runs
 * onInputEvent only when the event's state is 2, and dispatch applies the same test before
 * onInputEventEnd. Each listener added through addListener is held once and receives every gesture
 * event that notifyListeners sends.
 */
package com.melterio.input.gesture.handler;

import com.melterio.input.InputProcessor;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.gesture.GestureFilter;
import com.melterio.input.gesture.GestureTarget;
import com.melterio.input.gesture.PointerEvent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class GestureHandler implements GestureTarget, InputProcessor, Comparable{
	
	public GestureHandler(){this((byte)0);}
	
	private ArrayList listeners;
	
	public GestureHandler(byte b){
		listeners = new ArrayList();
	}
	
	public abstract boolean accepts(InputEvent e);
	
	/**
	 * By default this handler ranks below any other; DispatchingGestureHandler replaces this with
	 * a zoom comparison.
	 */
	public int comparePriority(GestureHandler other){return -1;}
	
	@Override
	public boolean processInputEvent(InputEvent e){
		boolean accepted = false;
		if(e.hasNode()){
			accepted = true;
			if(e.getState()==2){
				onInputEvent(e);
			}
		}
		return accepted;
	}
	
	public final void dispatch(InputEvent e) {
		if(e.hasNode() && e.getState()==2) onInputEventEnd(e);
	}
	
	public final synchronized void addListener(GestureFilter gf){
		if(!listeners.contains(gf)){
			listeners.add(gf);
		}
	}
	
	protected void notifyListeners(PointerEvent e){
		Iterator i = listeners.iterator();
		while(i.hasNext()){
			GestureFilter gf = (GestureFilter)i.next();
			gf.accept(e);
		}
	}
	
	@Override
	public int compareTo(Object o) {
		return comparePriority((GestureHandler)o);
	}
	
	protected abstract void onInputEvent(InputEvent e);
	protected abstract void onInputEventEnd(InputEvent e);
	
}
