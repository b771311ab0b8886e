package com.melterio.value;

public final class BoolValue extends DirtyNode {
	private boolean i;

	public BoolValue(final DirtyListener parent) {
		super(parent);
		// A new value starts as true and already dirty.
		this.setValue(true);
	}

	public final void setValue(final boolean i) {
		this.i = i;
		this.setDirtyFlag();
	}

	public final boolean getValue() {
		return this.i;
	}	
}
