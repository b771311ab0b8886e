/*
 * Lists the three modes the launcher can be in.
 */
package com.melterio.launcher;

public enum LauncherMode {
	NORMAL,
	OVERVIEW,
	SETUP;
}
