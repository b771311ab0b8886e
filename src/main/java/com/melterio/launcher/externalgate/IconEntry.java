/*
 * Plain data holder pairing raw icon bytes with a title, without behavior.
 */
package com.melterio.launcher.externalgate;

/** 保存图片的字节数组 */
public final class IconEntry {
	/**
	 * Package-private with no constructor, so both fields start null until assigned.
	 */
	byte[] icon;
	String title;
}
