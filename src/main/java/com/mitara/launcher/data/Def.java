/*
 * Collects the launcher's shared constants: a 720x1280 design-space layout whose origin is the
 * screen centre, preference keys, broadcast action and extra names, and a list of component class
 * names. The three sIs flags are mutable static state that any code can change at runtime, unlike
 * every other member here. The derived layout values are computed once, when the class loads, from
 * the screen, status bar, dock and margin sizes.
 */
package com.mitara.launcher.data;

public class Def {
    // invalid index.
    public static final int DEFAULT_INVALID_INDEX = -1;
    // this icon dpi only for application revist the icon.
    public static final int ICON_DPI = 480;
    // the value of CellLayout 3x3
    public static final int CELLLAYOUT_ROW_COUNT = 3;
    /**
     * Together these give a 3x3 grid, nine cells per panel.
     */
    public static final int CELLLAYOUT_COL_COUNT = 3;

    // store icon in databases or execute other storage
    public static final boolean ICON_STORAGE_MODE_DATABASE = true;
    // screen measure
    public static final float SCREEN_WIDTH = 720;
    public static final float SCREEN_HEIGHT = 1280;
    public static final float DOCK_HEIGHT = 302;
    public static final float STATUSBAR_HEIGHT = 52;
    public static final float MULTIMODE_TITLE_HEIGHT = 75;
    /**
     * Coordinates are centred: with a height of 1280 the top edge is y = 640 and the bottom -640,
     * and with a width of 720 the left edge is x = -360.
     */
    public static final float SCREEN_TOP = SCREEN_HEIGHT/2;
    public static final float SCREEN_BOTTOM = -SCREEN_HEIGHT/2;
    public static final float SCREEN_LEFT = -SCREEN_WIDTH/2;
    // margins from the screen and between panels
    public static final float PANEL_MARGIN_TOP = 4;
    public static final float PANEL_MARGIN_BOTTOM = 4;
    public static final float PANEL_MARGIN_LEFT = 0;
    public static final float PANEL_MARGIN_RIGHT = 0;
    // panel dimension
    public static final float PANEL_HEIGHT_SINGLE = SCREEN_HEIGHT - STATUSBAR_HEIGHT - DOCK_HEIGHT - PANEL_MARGIN_TOP
            - PANEL_MARGIN_BOTTOM;
    /**
     * A fixed value, not derived from the sizes above as the single-panel height is.
     */
    public static final float PANEL_HEIGHT_MULTIPLE = 1068.0F;

    //global parameters
    public static final String LAUNCHER_COLOR_ARRANGEMENT = "launcher_color_arrangement";
    public static final String LAUNCHER_HIDE_LABLE = "launcher_hide_lable";
    public static final String LAUNCHER_HIDE_BADGE = "launcher_hide_badge";
    public static final String LAUNCHER_BADGE_SWIPE_CLEAN = "launcher_badge_swipe_clean";
    /**
     * These start false and are plain statics assigned directly, with no synchronization; nothing
     * in this class links them to the preference keys above.
     */
    public static boolean sIsForceHideText = false;
    public static boolean sIsForceHideMessage = false;
    public static boolean sIsEnableSwipeClean = false;

    // the split splash applications
    public static final String[] APP_SPLASHS = {
            "com.android.camera.CameraLauncher",
            "com.android.mms.ui.ConversationList",
            "com.smartisan.filemanager.activities.FileManagerActivity",
            "com.mitara.notes.NotesActivity",
            "com.android.contacts.activities.DialtactsActivity",
            "com.android.settings.Settings",
            "com.mitara.calculator.Calculator",
            "com.android.gallery3d.app.Gallery",
            "com.android.contacts.activities.FakePeopleActivity",
            "com.mitara.clock.activity.ClockActivity",
    };

    // add remove shortcut
    public static final String ACTION_INSTALL_SHORTCUT
         = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * The install action uses the stock launcher action string while removal uses a
     * launcher-specific one, so senders must use the matching constant for each.
     */
    public static final String ACTION_REMOVE_SHORTCUT
         = "com.mitara.launcher.shortcut_removed";

    public static final String STR_DATA_INDEX = "data_index";

    /**
     * Intent action and extra names are plain strings, so sender and receiver must use these same
     * constants for a broadcast to be matched and its extras read.
     */
    public static final String ACTION_NEW_MESSAGE
         = "com.mitara.launcher.new_message";
    public static final String ACTION_CLEAR_MESSAGE
         = "com.mitara.launcher.clear_message";
    public static final String EXTRA_COMPONENTNAME = "extra_componentname";
    public static final String EXTRA_PACKAGENAME = "extra_packagename";
    public static final String EXTRA_MESSAGE_COUNT = "extra_message_count";

    public static final String ACTION_UPDATE_ICON
         = "com.mitara.launcher.update_icon";
    public static final String EXTRA_COMPONENT_LIST = "extra_component_list";
}
