/*
 * Collects input events from producer threads and delivers them in batches to registered handlers.
 * Subclasses call enqueue, and processAction drains the deque in arrival order, passing each event
 * to every handler that was not paused when the batch began. The handler list and the event deque
 * share this object's lock, and handlers are copied before each batch, so adding or removing one
 * during delivery takes effect only on the next batch.
 */
package com.melterio.input.queue;

import com.melterio.input.adapter.IPreDrawAction;
import com.melterio.input.cursor.InputEvent;
import com.melterio.scene2.RingDeque;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public abstract class InputQueue implements IPreDrawAction {
	private ArrayList handlers;
	private RingDeque events;
	private ArrayList activeHandlers;
	
	public InputQueue() {
		this.handlers = new ArrayList();
		this.events = new RingDeque((byte) 0);
		this.activeHandlers = new ArrayList(10);		
	}
	
	public void start() {	
	}
	
	protected final synchronized void enqueue(final InputEvent event) {
		this.events.addLast(event);
	}
	
	public final synchronized void addHandler(InputNode node) {
		if (!this.handlers.contains(node)) {
			this.handlers.add(node);
		}
	}
	
	public final synchronized void removeHandler(InputNode node) {
		if (this.handlers.contains(node)) {
			this.handlers.remove(node);
		}
	}
	
	public final synchronized InputNode[] getHandlers() {
		return (InputNode[]) this.handlers.toArray(new InputNode[this.handlers.size()]);
	}
	
	@Override
	public boolean isLoop() {
		return true;
	}
	
	@Override
	public void processAction() {
		if (!this.events.isEmpty()) {
			// Pause state is sampled once per batch, so pausing a handler mid-delivery does not
			// stop events already in this batch from reaching it.
			this.activeHandlers.clear();
			// handlers whose flag is set are skipped for this round
			for(InputNode node : getHandlers()){
				if (!node.isPaused()) {
					this.activeHandlers.add(node);
				}
			}
	        // Emptiness is rechecked on each pass, so events enqueued by another thread while
	        // draining are delivered in this same call.
	        while (!this.events.isEmpty()) {
	            try {
					final InputEvent event;
					// Touches are queued on the UI thread while this runs on the render thread.
					synchronized (this) {
						event = (InputEvent) this.events.pollHead();
					}
					// The event's own dispatch runs before any handler sees it.
					event.dispatch();
		            for ( int i = 0, size = this.activeHandlers.size(); i < size; i++) {
		                ((InputNode) this.activeHandlers.get(i)).handleInput(event);
		            }
	            } catch (NoSuchElementException e) {
	            	// A failed poll is logged and the loop goes on checking the deque.
	            	e.printStackTrace();
	            }
	        }
		}
	}
}
