/*
 * Dirty node with no parent, so setting its flag notifies nobody.
 */
package com.melterio.value;

public final class RootValue extends DirtyNode {
	public RootValue() {
		super(null);
	}
}
