/*
 * Shared launcher constants: sizes for the main atlas, cells and badges, texture IDs and name
 * prefixes, material definition paths and shader uniform names. It also holds two hide flags read
 * from Android system settings. XCell reads many of these values, and CoverView reads
 * ShadowCoverAlpha.
 */
package com.melterio.launcher;

import android.content.Context;
import android.provider.Settings;

public class SettingsValue {

	public static final String LAUNCHER_HIDE_LABLE = "launcher_hide_lable";
	/**
	 * Returns true only when the launcher_hide_badge setting is the exact string "true"; an unset
	 * value gives null, which compares false. The result is returned, and isHideMessage is not
	 * assigned here.
	 */
	public static boolean updateForceHideMessage(Context ctx) {
		return "true".equals(Settings.System.getString(ctx.getContentResolver(), "launcher_hide_badge"));
	}
	public static boolean isHideText = false;
	/**
	 * Sets the static isHideText flag that XCell.updateLayout reads. Anything but the exact string
	 * "true", including an unset value, clears the flag.
	 */
	public static void updateForceHideText(Context ctx) {
		if("true".equals(Settings.System.getString(ctx.getContentResolver(), LAUNCHER_HIDE_LABLE)))
			isHideText = true;
		else
			isHideText = false;
	}
	public static boolean isHideMessage = false;

	public static final int ICON_SIZE = 240;
	public static final int TEXTURE_MAIN_WIDTH = 1024;
	public static final int TEXTURE_MAIN_HEIGHT = 1024;
	public static final String TEXTURE_PATH_MAIN = "t/t_main.png";

	/**
	 * XCell.updateMaterial builds a cell material only for indices below this count.
	 */
	public static final int TEXTURE_CELL_COUNT = 9;
	public static final int TEXTURE_CELL_WIDTH = 236;
	public static final int TEXTURE_CELL_HEIGHT = 302;
	/**
	 * The dock region starts one cell width across and two cell heights down the atlas (2 x 302 =
	 * 604).
	 */
	public static final int TEXTURE_DOCK_X = 236;
	public static final int TEXTURE_DOCK_Y = 604;
	public static final int TEXTURE_DOCK_WIDTH = 716;
	public static final int TEXTURE_DOCK_HEIGHT = 302;
	public static final int TEXTURE_CELL_COUNT_X = 4;

	public static final String TEXTURE_ID_MAIN = "t_main";

	public static final String TEXTURE_ID_ICON = "t_icon";
	public static final int TEXTURE_BADGE_WIDTH = 128;
	public static final int TEXTURE_BADGE_HEIGHT = 128;
	public static final String TEXTURE_ID_MSGCOUNT_PREFIX = "t_msgcount_";

	public static final String J3MDEFINE_FILE = "Common/MatDefs/Light/xlauncher.j3md";
	public static final String J3MDEFINE_FILE_ICON = "Common/MatDefs/Light/pixmap.j3md";
	
	public static final String ShadowL = "LShadow";
	public static final String ShadowR = "RShadow";
	public static final String ShadowT = "TShadow";
	public static final String ShadowB = "BShadow";
	/**
	 * Uniform name that CoverView looks up in the cover material to set its alpha.
	 */
	public static final String ShadowCoverAlpha = "CoverAlpha";
	public static final float ShadowWidth = 1.5f;

}
