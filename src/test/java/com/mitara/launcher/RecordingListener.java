/*
 * Implements IPackageListener by turning each callback, except the two uninstall ones, into an
 * Object[] of a short name followed by its arguments. These are queued in arrival order, and tests
 * take them one at a time with next.
 */
package com.mitara.launcher;

import android.content.ContentValues;

import com.mitara.launcher.data.Entry;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Records what the model tells the home screen, for tests; callbacks come from background threads. */
public class RecordingListener implements IPackageListener {

    /**
     * The queue is unbounded, so add never blocks or fails on the model's thread.
     */
    public final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

    /** Waits up to 10 s for the next call and returns it as {name, args...}. */
    public Object[] next() throws InterruptedException {
        // poll gives null when the 10 s run out, and that null becomes an AssertionError, so a
        // test fails instead of hanging.
        Object[] call = calls.poll(10, TimeUnit.SECONDS);
        if (call == null) {
            throw new AssertionError("no callback from the model");
        }
        return call;
    }

    public void onAddPackage(Entry info) { calls.add(new Object[] {"add", info}); }
    public void onRemovePackage(String pkgName) { calls.add(new Object[] {"removePackage", pkgName}); }
    public void onRemoveApp(ArrayList<Long> appIds) { calls.add(new Object[] {"removeApp", appIds}); }
    public void onNewMessage(String pkg, String cls, int count) { calls.add(new Object[] {"message", pkg, cls, count}); }
    public void onUpdateIcon(String pkg) { calls.add(new Object[] {"icon", pkg}); }
    public void onUpdateApp(long id, ContentValues values) { calls.add(new Object[] {"update", id, values}); }
    public void onConfigChanged(String key, Object value) { calls.add(new Object[] {"config", key, value}); }
    /**
     * The uninstall confirm and cancel callbacks are not recorded, so next never returns them.
     */
    public void onConfirmUninstall() { }
    public void onCancelUninstall() { }
}
