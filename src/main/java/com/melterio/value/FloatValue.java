/*
 * Float value whose constructor and setter both mark it dirty and notify the parent.
 */
package com.melterio.value;

public final class FloatValue extends DirtyNode {
	private float value;

	public FloatValue(float value, DirtyListener parent) {
		super(parent);
		this.setValue(value);
	}

	public final float getValue() {
		return this.value;
	}

	public final void setValue(float value) {
		this.value = value;
		this.setDirtyFlag();
	}
}
