package com.mitara.launcher;

public final class R {
    public static final class style {
        public static final int Animation = 0x7f090001;
        public static final int Theme = 0x7f090000;
    }

    public static final class string {
        public static final int app_name = 0x7f060001;
        public static final int at_most = 0x7f060011;
        public static final int atleast_one_visible = 0x7f060010;
        public static final int cancel = 0x7f060006;
        public static final int delete_area_text = 0x7f060003;
        public static final int empty_password = 0x7f060009;
        public static final int enter_password = 0x7f060008;
        public static final int ga_trackingId = 0x7f060000;
        public static final int incorrect_password = 0x7f06000b;
        public static final int initializing = 0x7f060005;
        public static final int insufficient_space = 0x7f06000f;
        public static final int invalid_password = 0x7f06000a;
        public static final int invisible_panel = 0x7f060012;
        public static final int locked_panel = 0x7f060013;
        public static final int multiselect = 0x7f06000c;
        public static final int ok = 0x7f060007;
        public static final int please_wait = 0x7f060014;
        public static final int selected_app = 0x7f06000d;
        public static final int selected_back = 0x7f06000e;
        public static final int uninstall_system_app_text = 0x7f060004;
        public static final int workspace_no_postion = 0x7f060002;
    }

    public static final class layout {
        public static final int search_view_layout = 0x7f030000;
    }

    public static final class interpolator {
        public static final int decelerate_quint = 0x7f050000;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int message_back = 0x7f020001;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 0x7f070000;
        public static final int ga_reportUncaughtExceptions = 0x7f070001;
    }

    public static final class attr {
    }

    public static final class array {
        public static final int default_hotseats = 0x7f080000;
    }

    public static final class anim {
        public static final int activity_up = 0x7f040000;
        public static final int bottom_in = 0x7f040001;
        public static final int wallpaper_close_enter = 0x7f040002;
        public static final int wallpaper_close_exit = 0x7f040003;
    }
}
