// Stand-in for the Google Analytics Android SDK v2 (not on Maven Central): only the members the project calls.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logs each event and keeps it in the list of sent hits.
 */
public class Tracker {
    private static final String TAG = "GAV2";
    private final List<String> mSent = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Unlike the SDK, nothing is sent: the hit is only logged and kept in a list.
     */
    public void sendEvent(String category, String action, String label, Long value) {
        String hit = category + "/" + action + "/" + label + "/" + value;
        Log.i(TAG, "event " + hit);
        mSent.add(hit);
    }

    /** Hits sent so far, as "category/action/label/value". */
    public List<String> getSentHits() {
        return new ArrayList<String>(mSent);
    }
}
