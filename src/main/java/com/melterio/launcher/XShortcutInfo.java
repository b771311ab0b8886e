/*
 * Describes one shortcut; a negative iconTextureIndex makes an empty cell, and messageCount starts
 * at 0.
 */
package com.melterio.launcher;

public class XShortcutInfo {
	public int iconTextureIndex;
	public int messageCount;
	public String title;

	public XShortcutInfo(int iconTextureIndex, String title) {
		this.iconTextureIndex = iconTextureIndex;
		this.title = title;
	}
}
