/*
 * Callback that a DirtyNode invokes each time its dirty flag is set.
 */
package com.melterio.value;

public interface DirtyListener {
	void onDirty();
}
