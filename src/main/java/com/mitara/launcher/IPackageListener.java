package com.mitara.launcher;

import android.content.ContentValues;

import com.mitara.launcher.data.Entry;

import java.util.ArrayList;

/**
 * MainView implements this; LauncherApplication hands it to the model as the package listener.
 */
public interface IPackageListener {
    abstract void onAddPackage(Entry info);

    abstract void onRemovePackage(String pkgName);

    abstract void onRemoveApp(ArrayList<Long> appIds);

    abstract void onNewMessage(String pkgClsName, String appName, int messageCount);

    abstract void onUpdateIcon(String pkg);

    abstract void onUpdateApp(long aId, ContentValues initialValues);

    /**
     * keys is a Settings.System name; the observers pass the new Boolean as value.
     */
    abstract void onConfigChanged(String keys, Object value);

    abstract void onConfirmUninstall();

    abstract void onCancelUninstall();
}
