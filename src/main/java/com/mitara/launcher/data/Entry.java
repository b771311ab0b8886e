/*
 * A plain mutable record for one launcher item, holding the same data as a row of the entries
 * table plus a Drawable that has no column. Each setter stores its argument as given, with no
 * validation or copying, null included. Type and position use the int codes declared below.
 */
package com.mitara.launcher.data;

import android.graphics.drawable.Drawable;

public class Entry {
    private int mId;
    private String mPackageName;
    private String mComponentName;
    // 0 = from app, 1 = shortcut.
    private int mType;
    // 0 = workspace, 1 = hotseat.
    private int mPosition;
    private int mScreenIndex;
    private int mIconIndex;
    private CharSequence mTitle;
    private Drawable mIcon;
    private String mIntent;
    /**
     * Raw icon bytes kept beside mIcon; the two are set separately, so nothing here keeps them in
     * step.
     */
    private byte[] mIconData;
    /**
     * Epoch milliseconds as a long, while the table keeps this value as TEXT, so it has to be
     * parsed when a row is loaded.
     */
    private long mLastActivateTime;
    /**
     * Starts at 0 for every new Entry until setNewMessage changes it.
     */
    private int mNewMessage = 0;

    public final static int TYPE_APP = 0;
    public final static int TYPE_SHORTCUT = 1;

    public final static int POSITION_WORKSPACE = 0;
    public final static int POSITION_HOTSEAT = 1;

    public void setNewMessage(int newMessage) {
        mNewMessage = newMessage;
    }

    public int getNewMessage() {
        return mNewMessage;
    }

    public int getPosition() {
        return mPosition;
    }
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        mScreenIndex = screenIndex;
    }

    public int getIconIndex() {
        return mIconIndex;
    }

    public void setIconIndex(int iconIndex) {
        mIconIndex = iconIndex;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getComponentName() {
        return mComponentName;
    }

    public void setComponentName(String componentName) {
        mComponentName = componentName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public byte[] getIconData() {
        return mIconData;
    }

    /**
     * Keeps the caller's array reference itself, so later changes to that array show through
     * getIconData.
     */
    public void setIconData(byte[] iconData) {
        mIconData = iconData;
    }

    public void setIntent(String intent) {
        mIntent = intent;
    }

    public String getIntent() {
        return mIntent;
    }

    public long getLastActivateTime() {
        return mLastActivateTime;
    }

    public void setLastActivateTime(long time) {
        mLastActivateTime = time;
    }
}
