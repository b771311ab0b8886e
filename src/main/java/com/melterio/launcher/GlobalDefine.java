/*
 * Three constant boolean switches shared across the launcher package.
 */
package com.melterio.launcher;

public class GlobalDefine {
	public static final boolean TOUCH_TEST = true;
	public static final boolean REG_SCREEN_OFF = false;
	public static final boolean FOR_SMARTSIAN_ROM = true;
}
