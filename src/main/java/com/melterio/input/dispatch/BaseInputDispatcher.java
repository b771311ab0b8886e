package com.melterio.input.dispatch;

import com.melterio.input.InputProcessor;
import com.melterio.input.cursor.InputEvent;
import com.melterio.input.gesture.GestureTarget;
import com.melterio.input.queue.InputNode;

import java.util.ArrayList;

/**
 * Base for dispatchers: subclasses implement process and pass events on to the listeners
 * registered here.
 */
public abstract class BaseInputDispatcher implements GestureTarget, InputNode {
	private boolean paused = false;
	private ArrayList listeners = new ArrayList();

	/**
	 * A listener already present is not added again, so it gets at most one call per event.
	 */
	public final synchronized void addListener(final InputProcessor listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);		
		}
	}

	public final void setPaused(final boolean paused) {
		this.paused = paused;
	}

	@Override
	public final boolean isPaused() {
		return paused;
	}
	
	@Override
	public final boolean handleInput(final InputEvent event) {
		process(event);
		return true;
	}
	
	public abstract void process(InputEvent event);

	public final synchronized void removeListener(final InputProcessor listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);		
		}
	}
	
	protected final void dispatchToListeners(InputEvent event){
		// Listeners are called in the order they were added, from a copy taken under the lock, so
		// one may remove itself or another thread change the list meanwhile.
		Object[] snapshot;
		synchronized (this) {
			snapshot = this.listeners.toArray();
		}
		for(Object listener : snapshot){
			((InputProcessor)listener).processInputEvent(event);
		}
	}	
}
