/*
 * Boolean value that starts as true and flags every assignment to its parent listener.
 */
package com.melterio.value;

public final class BoolValue extends DirtyNode {
	private boolean value;

	public BoolValue(final DirtyListener parent) {
		super(parent);
		this.setValue(true);
	}

	public final void setValue(final boolean value) {
		this.value = value;
		this.setDirtyFlag();
	}

	public final boolean getValue() {
		return this.value;
	}	
}
