package com.melterio.value;

public final class FloatValue extends DirtyNode {
	private float i;

	public FloatValue(float value, DirtyListener dirty) {
		super(dirty);
		// Set through setValue, so a new instance starts dirty and notifies its parent.
		this.setValue(value);
	}

	public final float getValue() {
		return this.i;
	}

	public final void setValue(float i) {
		this.i = i;
		this.setDirtyFlag();
	}
}
