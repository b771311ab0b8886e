/*
 * Callbacks through which package, app, message, icon and settings changes and uninstall
 * confirmation results reach one listener. LauncherApplication hands the listener to the model,
 * and its settings observers call onConfigChanged.
 */
package com.mitara.launcher;

import android.content.ContentValues;

import com.mitara.launcher.data.Entry;

import java.util.ArrayList;

public interface IPackageListener {
    abstract void onAddPackage(Entry info);

    abstract void onRemovePackage(String pkgName);

    abstract void onRemoveApp(ArrayList<Long> appIds);

    abstract void onNewMessage(String packageName, String className, int messageCount);

    abstract void onUpdateIcon(String pkg);

    abstract void onUpdateApp(long appId, ContentValues initialValues);

    /**
     * key is a Settings.System name; the observers pass the new Boolean as value.
     */
    abstract void onConfigChanged(String key, Object value);

    /**
     * LauncherActivity calls this when the REQUEST_CODE_CONFIRM_INSTALL result is RESULT_OK, and
     * onCancelUninstall when it is RESULT_CANCELED.
     */
    abstract void onConfirmUninstall();

    abstract void onCancelUninstall();
}
