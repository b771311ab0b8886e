/*
 * Builds a GridPlane label with fixed grid arguments, an opaque black ShortColor and a
 * text-prefixed name.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.value.ShortColor;
import com.melterio.view.GridPlane;

public final class TextLabel extends GridPlane {
	
	public TextLabel(XContext xContext) {
		super(xContext, 0, 30, 1, 1, 1, 1, new ShortColor(0, 0, 0, 255));
		String s = null;
		name("text - " + s);
	}
}
