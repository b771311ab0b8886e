/*
 * Owns the process-wide LauncherModel and routes system events into it. The model is the broadcast
 * receiver for package changes, external-storage availability and the launcher's own message, icon
 * and shortcut actions. Three settings observers watch the keys launcher_hide_lable,
 * launcher_hide_badge and launcher_badge_swipe_clean, cache each value in Def, and report real
 * changes to the IPackageListener the activity installs through setPackageListener. It also holds
 * a weak reference to the LauncherProvider and can restart the launcher activity.
 */
package com.mitara.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.LauncherProvider;
import com.mitara.launcher.data.Utils;

import java.lang.ref.WeakReference;

public class LauncherApplication extends Application {
    private ContentObserver mLabelObserver;
    private ContentObserver mBadgeObserver;
    private ContentObserver mSwipeObserver;
    private static final String TAG = "LauncherApplication";
    private IPackageListener mListener;
    private LauncherModel mModel;

    /**
     * Weak, so holding the provider here does not keep it alive.
     */
    WeakReference<LauncherProvider> mLauncherProvider;

    public void onCreate() {
        super.onCreate();

        System.out.println("------------LauncherApplication onCreate start");
        mModel = LauncherModel.getInstance(this);
        // The package scheme is required; package broadcasts carry package: data URIs and would
        // not match a filter without it.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addDataScheme("package");
        registerReceiver(mModel, packageFilter);
        // Other apps send these, so the receiver is exported.
        IntentFilter filter = new IntentFilter(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Def.ACTION_NEW_MESSAGE);
        filter.addAction(Def.ACTION_UPDATE_ICON);
        filter.addAction(Def.ACTION_INSTALL_SHORTCUT);
        // The same model object is registered under two filters; the single unregisterReceiver in
        // onTerminate removes both.
        registerReceiver(mModel, filter, RECEIVER_EXPORTED);
        // Covers a listener set before this point; otherwise setPackageListener forwards it to the
        // model later.
        if (mListener != null) {
            mModel.setPackageListener(mListener);
        }
        // All three observers use this main-thread handler, so their onChange calls run on that
        // thread.
        Handler handler = new Handler();
        mLabelObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // With no listener the change is dropped and Def keeps the old value, so the next
                // onChange still sees a difference and reports it.
                if (null == mListener) {
                    return;
                }
                boolean forceHidden = Utils.isForceHideText(getApplicationContext());
                // Reports only real changes: if the setting now reads the same as the cached Def
                // value, nothing is sent.
                if (forceHidden == Def.sIsForceHideText) {
                    return;
                }
                Def.sIsForceHideText = forceHidden;
                mListener.onConfigChanged("launcher_hide_lable", forceHidden);
            }
        };
        mBadgeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (null == mListener) {
                    return;
                }
                boolean forceHidden = Utils.isForceHideMessage(getApplicationContext());
                if (forceHidden == Def.sIsForceHideMessage) {
                    return;
                }
                Def.sIsForceHideMessage = forceHidden;
                mListener.onConfigChanged("launcher_hide_badge", forceHidden);
            }
        };
        mSwipeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (null == mListener) {
                    return;
                }
                boolean enableSwipe = Utils.isEnableSwipeClean(getApplicationContext());
                if (enableSwipe == Def.sIsEnableSwipeClean) {
                    return;
                }
                Def.sIsEnableSwipeClean = enableSwipe;
                mListener.onConfigChanged("launcher_badge_swipe_clean", enableSwipe);
            }
        };
        registerConfigObserver();
    }

    /**
     * Each observer watches only its own Settings.System URI, with notifyForDescendants false.
     */
    public void registerConfigObserver() {
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("launcher_hide_lable"), false, mLabelObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("launcher_hide_badge"), false, mBadgeObserver);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor("launcher_badge_swipe_clean"), false, mSwipeObserver);
    }

    /**
     * A null listener is stored but not forwarded, so the model keeps its previous listener.
     */
    public void setPackageListener(IPackageListener listener) {
        mListener = listener;
        if (mListener != null && mModel != null) {
            mModel.setPackageListener(mListener);
        }

    }
    public void setLauncherProvider(LauncherProvider lp) {
        mLauncherProvider = new WeakReference<LauncherProvider>(lp);
    }

    /**
     * Returns null once the provider has been collected; setLauncherProvider must have been called
     * first.
     */
    public LauncherProvider getLauncherProvider() {
        return mLauncherProvider.get();
    }

    public LauncherModel getLauncherModel() {
        return mModel;
    }

    /**
     * Finishes the given activity, re-fetches the model singleton, and starts the same component
     * as a fresh MAIN and LAUNCHER task.
     */
    public void doRestart(LauncherActivity launcher) {
        ComponentName cn = launcher.getComponentName();
        launcher.finish();
        mModel = LauncherModel.getInstance(this);

        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Clears the static panel and dock collections, then removes the receiver and the three
        // observers registered in onCreate.
        LauncherModel.sPanels9.clear();
        LauncherModel.sDockBrick.clear();
        unregisterReceiver(mModel);
        getContentResolver().unregisterContentObserver(mLabelObserver);
        getContentResolver().unregisterContentObserver(mBadgeObserver);
        getContentResolver().unregisterContentObserver(mSwipeObserver);
    }
}
