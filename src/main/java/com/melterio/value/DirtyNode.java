/*
 * Base for values that keep a change flag and notify an optional parent on every set; only
 * clearDirtyFlag resets the flag.
 */
package com.melterio.value;

public abstract class DirtyNode {
	protected DirtyListener _parent;
	protected boolean _dirty;

	public DirtyNode(final DirtyListener parent) {
		this._parent = parent;
	}

	public void clearDirtyFlag() {
		this._dirty = false;
	}

	public boolean isDirty() {
		return this._dirty;
	}

	public void setDirtyFlag() {
		this._dirty = true;
		if (this._parent != null) {
			this._parent.onDirty();
		}
	}
}
