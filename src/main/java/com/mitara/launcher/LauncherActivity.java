/*
 * Hosts the launcher's libgdx scene as an activity and coordinates its startup and system events.
 * onCreate builds a MainView that serves as both render listener and package listener, then loads
 * data on a background thread. mHandler waits for both the view-initialized and cache-loaded
 * messages before laying out the panels and dock, and a completion message dismisses the progress
 * dialog. Broadcast receivers track resumed activities and keyguard events, while back, menu,
 * resume and activity-result callbacks are forwarded to the MainView.
 */
package com.mitara.launcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.google.analytics.tracking.android.EasyTracker;
import com.mitara.launcher.data.Def;
import com.mitara.launcher.data.Entry;
import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.Utils;

import java.util.Locale;

public class LauncherActivity extends AndroidApplication {

    public static final int REQUEST_CODE_CONFIRM_INSTALL = 1;
    public static final int REQUEST_CODE_CONFIRM_LOCK_PASSWORD = 2;
    public static final int MESSAGE_INITED = 0;
    public static final int MESSAGE_LOADED = 1;
    public static final int MESSAGE_COMPLETE = 2;
    private static final String TAG = "LauncherApp";

    /**
     * Exact package names matched by isIgnoreAnim.
     */
    private static final String[] IGNORE_ANIM_APP = new String[] {
            "com.android.packageinstaller",
            "com.mitara.launcher",
            "com.android.launcher",
            "com.cyanogenmod.trebuchet",
            "com.gau.go.launcherex",
            "com.melterio.launcher",
    };
    /**
     * Actions and extra read by the two receivers below; KEY_SET_PAGE carries the current page
     * index to XLauncher.
     */
    public static final String ACTION_ACTIVITY_RESUMED = "android.intent.action.ACTIVITY_RESUMED";
    public static final String ACTION_KEYGUARD_ON = "action_keyguard_on";
    public static final String ACTION_KEYGUARD_TO_DISMISS = "action_keyguard_to_dismiss";
    public static final String EXTRA_ACTIVITY_NAME = "android.intent.extra.activiti_name";

    public static final String KEY_SET_PAGE = "KEY_SET_PAGE";
    private ApplicationListener mAppListener;
    private LauncherModel mModel;
    /**
     * Both flags are set only from mHandler; the panels and dock are built only once both are
     * true.
     */
    private boolean mIsMainViewInited = false;
    private boolean mIsCacheLoaded = false;
    private ProgressDialog mProgressDialog;
    private Context mContext;
    public Entry latestLaunchEntry = null;
    /**
     * True from a detected locale change until MESSAGE_COMPLETE arrives; while set, onNewIntent
     * ignores ACTION_MAIN.
     */
    private boolean mLanguageChange = false;
    /**
     * Passes the name of each resumed activity to LauncherModel.updateLatestApp; a null or empty
     * name is ignored.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LauncherActivity.ACTION_ACTIVITY_RESUMED.equals(action)) {
                String activityName = intent
                        .getStringExtra(LauncherActivity.EXTRA_ACTIVITY_NAME);
                if (!TextUtils.isEmpty(activityName)) {
                    LauncherModel.updateLatestApp(activityName);
                }
            }

        }
    };
    /**
     * Acts only while the launcher is home and the scene is fully ready and can run the unlock
     * animation.
     */
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isHome(context)) {
                final boolean canShowAnim = ((MainView) mAppListener).isCanDoUnlockAnim();
                if (mAppListener != null && mIsMainViewInited && mIsCacheLoaded && canShowAnim) {
                    // Of the three registered actions, only ACTION_KEYGUARD_ON starts XLauncher
                    // here, opened on the page currently shown.
                    if (intent.getAction().equals(ACTION_KEYGUARD_ON)) {
                        Intent toXLauncher = new Intent(LauncherActivity.this,
                                XLauncher.class);
                        toXLauncher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        toXLauncher.putExtra(KEY_SET_PAGE, ((MainView) mAppListener)
                                .getCurPageIndex());
                        LauncherActivity.this.startActivity(toXLauncher);
                        // Zero enter and exit animations, so the switch to XLauncher shows no
                        // transition.
                        overridePendingTransition(0, 0);
                    }
                }
            }
        }
    };

    /**
     * Created on the activity's thread, so both readiness flags are read and written only there.
     * The two messages may come in either order: if MESSAGE_LOADED arrives first it only sets
     * mIsCacheLoaded, and the later MESSAGE_INITED finds it set and builds the panels.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_INITED:
                    mIsMainViewInited = true;
                    if (mIsCacheLoaded) {
                        ((MainView) mAppListener).init9PanelsAndDock();
                    }
                    break;
                case MESSAGE_LOADED:
                    mIsCacheLoaded = true;
                    if (mIsMainViewInited) {
                        ((MainView) mAppListener).init9PanelsAndDock();
                    }
                    break;

                // Ends a language change so onNewIntent handles ACTION_MAIN again, and closes the
                // initializing or please-wait dialog.
                case MESSAGE_COMPLETE:
                    mLanguageChange = false;
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When true, onCreate logs every thread-policy violation, and a leaked SQLite or closable
     * object kills the process.
     */
    static final boolean DEBUG_STRICT_MODE = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter acFilter = new IntentFilter();
        acFilter.addAction(LauncherActivity.ACTION_ACTIVITY_RESUMED);
        registerReceiver(mBroadcastReceiver, acFilter);

        if (DEBUG_STRICT_MODE) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }

        // Window flags and the progress dialog below need the activity created by this call.
        super.onCreate(savedInstanceState);
        mContext = this;

        EasyTracker.getInstance().setContext(mContext);
        EasyTracker.getTracker().sendEvent("data_event", "load_action",
                "start_launcher", 0L);

        // The keyguard receiver is registered once here and unregistered in onDestroy; the two
        // must stay paired.
        IntentFilter fil = new IntentFilter();
        fil.addAction(LauncherActivity.ACTION_KEYGUARD_ON);
        fil.addAction(LauncherActivity.ACTION_KEYGUARD_TO_DISMISS);
        fil.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mLockScreenReceiver, fil);

        mModel = ((LauncherApplication) getApplication()).getLauncherModel();
        // requestWindowFeature must run before initialize(), which installs the GL view as the
        // content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Not cancelable; only the MESSAGE_COMPLETE case of mHandler dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.initializing));
        mProgressDialog.show();

        // Cached settings flags read before MainView is built; LauncherApplication's observers
        // compare later changes against these values.
        Def.sIsForceHideText = Utils.isForceHideText(mContext);
        Def.sIsForceHideMessage = Utils.isForceHideMessage(mContext);
        Def.sIsEnableSwipeClean = Utils.isEnableSwipeClean(mContext);

        // Lets libgdx load textures whose sides are not powers of two.
        Texture.setEnforcePotImages(false);

        // One MainView object is the render listener, the package listener and the target of every
        // cast to MainView in this class.
        mAppListener = new MainView(mContext, this, mHandler);

        ((LauncherApplication) getApplication()).setPackageListener((IPackageListener) mAppListener);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

        // Requests an 8-bit-per-channel RGBA surface.
        cfg.a = 8;
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;

        initialize(mAppListener, cfg);

        // First-run reset, database seeding and cache loading run off the UI thread; results come
        // back through mHandler.
        new Thread() {
            @Override
            public void run() {
                Utils.init();
                boolean first = Utils.isFirstEnter(mContext);
                // On first entry the database is cleared and seeded before the first-enter flag is
                // cleared, so an interrupted run seeds again next time.
                if (first) {
                    Utils.clearDatabase(mContext);
                    mModel.initEntryInfosWhenFirstEnter(mContext);
                    Utils.clearFirstEnter(mContext);
                }
                // Stored language name is what onConfigurationChanged compares against to detect a
                // locale change.
                Utils.setLanguage(mContext, Locale.getDefault().getDisplayLanguage());
                mModel.loadDataFromCache(mContext, mHandler);
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * True only after both the view-initialized and cache-loaded messages have been handled.
     */
    public boolean isReady() {
        return mIsMainViewInited && mIsCacheLoaded;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ACTION_MAIN delivered to the running activity: system panels are closed and the soft
        // keyboard is hidden if a window token exists.
        if (!mLanguageChange && Intent.ACTION_MAIN.equals(intent.getAction())) {
            closeSystemDialogs();
            final boolean notFromCreate = (intent.getFlags() &
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;

            if (notFromCreate) {

            }

            View v = getWindow().peekDecorView();
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Display-language name of the new locale, compared as a string with the one stored in
            // onCreate or by the last change.
            final String language = newConfig.locale.getDisplayLanguage();
            if (!language.equals(Utils.getLanguage(mContext))) {
                mLanguageChange = true;
                // The dialog is reused if it exists and recreated only when null.
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                }
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.show();
                // After 500 ms the new language is stored and MainView rebuilds its text; the
                // dialog stays until MESSAGE_COMPLETE.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setLanguage(mContext, language);
                        changeLanguage();
                    }
                }, 500);
            }
        } catch (Exception e) {

        }
    }

    private void changeLanguage() {
        ((MainView)mAppListener).changeLanguage();
    }

    /**
     * Linear scan of IGNORE_ANIM_APP; returns true only on an exact, case-sensitive match.
     */
    private boolean isIgnoreAnim(String packageName) {
        for (String app : IGNORE_ANIM_APP) {
            if (app.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public void closeSystemDialogs() {
        getWindow().closeAllPanels();
    }

    /**
     * super is not called, so Back never finishes the activity; MainView decides what Back does.
     */
    @Override
    public void onBackPressed() {
        if (mAppListener != null) {
            ((MainView) mAppListener).onBackPressed();
        }
    }

    /**
     * Long-press Back logs an event and restarts the launcher through
     * LauncherApplication.doRestart, consuming the key.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EasyTracker.getTracker().sendEvent("key_event",
                    "long_tap_action", "force_restart", 0L);
            ((LauncherApplication) getApplication()).doRestart(this);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            // scalePanelsFromMenu runs on a new thread per Menu release; returning true keeps the
            // key from the default handling.
            new Thread() {
                public void run() {
                    if (mAppListener != null) {
                        ((MainView) mAppListener).scalePanelsFromMenu();
                    }
                }
            }.start();

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * REQUEST_CODE_CONFIRM_INSTALL results become uninstall confirm or cancel callbacks; other
     * result codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_CONFIRM_INSTALL == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                ((IPackageListener) mAppListener).onConfirmUninstall();
            } else if (Activity.RESULT_CANCELED == resultCode) {
                ((IPackageListener) mAppListener).onCancelUninstall();
            }
        } else if (REQUEST_CODE_CONFIRM_LOCK_PASSWORD == requestCode) {
            // The panel is locked only after the password check returns RESULT_OK.
            if (Activity.RESULT_OK == resultCode) {
                ((MainView) mAppListener).doLockPanel();
            }
        }
    }

    /**
     * MainView.doResume runs after super.onResume has resumed the libgdx application.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAppListener != null) {
            ((MainView) mAppListener).doResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onCreate.
        unregisterReceiver(mLockScreenReceiver);
        unregisterReceiver(mBroadcastReceiver);
        mModel = null;
    }
}
