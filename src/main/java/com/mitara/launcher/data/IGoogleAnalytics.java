/*
 * Event category labels; interface fields are implicitly public static final, so these are string
 * constants shared by any code that refers to them.
 */
package com.mitara.launcher.data;

public interface  IGoogleAnalytics {
    public String TAP_ACTION = "tap_action";
    public String LONG_TAP_ACTION = "long_tap_action";
    public String GESTURE_EVENT = "gesture_event";
    public String LOAD_ACTION = "load_action";
    public String DATA_EVENT = "data_event";
    public String MULTIPLE_ACTION = "multiple_action";
    public String DRAG_ACTION = "drag_action";
    public String KEY_EVENT = "key_event";
}
