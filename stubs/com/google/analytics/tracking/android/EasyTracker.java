// Stand-in for the Google Analytics Android SDK v2 (not on Maven Central): only the members the project calls.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * One tracker for the app; activity starts and stops are sent as screen hits.
 */
public class EasyTracker {
    private static final String TAG = "GAV2";
    private static EasyTracker sInstance;
    private static Tracker sTracker;
    private Context mContext;

    public static synchronized EasyTracker getInstance() {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public static synchronized Tracker getTracker() {
        if (sTracker == null) {
            sTracker = new Tracker();
        }
        return sTracker;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
        Log.i(TAG, "context " + mContext.getPackageName());
    }

    /**
     * This only logs, unlike the SDK, which sends the activity as a screen hit when automatic
     * activity tracking is on.
     */
    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }
}
