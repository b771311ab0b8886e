/*
 * Stands in for the phone in the launcher tests through Robolectric's shadows. It installs
 * packages whose activities answer the launcher intent, reports a chosen activity as the front
 * task, and runs the same first-enter check and cache load as LauncherActivity's loader at start.
 * It also reads the entries table back as compact strings and sends broadcasts. Every helper that
 * can queue work on the main looper idles it before returning, so callers may assert at once.
 */
package com.mitara.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.mitara.launcher.data.LauncherModel;
import com.mitara.launcher.data.LauncherProvider;
import com.mitara.launcher.data.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Plays the phone for the tests: installed launcher apps, and the launcher's start-up loader. */
public final class Device {

    private Device() {
    }

    public static LauncherApplication app() {
        // The application that Robolectric created, cast to the launcher's own class.
        return (LauncherApplication) RuntimeEnvironment.getApplication();
    }

    /** The phone of the home screen tests: Camera and Phone (seeded on screen 0 and the dock), Notes and Maps. */
    public static void phone() {
        install("com.android.camera", "com.android.camera.CameraLauncher", "Camera");
        install("com.android.contacts", "com.android.contacts.activities.DialtactsActivity", "Phone");
        install("org.example.notes", "org.example.notes.Main", "Notes");
        install("org.example.maps", "org.example.maps.Main", "Maps");
    }

    /** The device reports the activity's task in front, which Utils.isHome asks for. */
    public static void inFront(Activity a) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = a.getComponentName();
        // The shadowed ActivityManager reports this one task, with the activity on top.
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** Installs (or replaces) a package whose activities {class, label, ...} show in the launcher. */
    public static void install(String pkg, String... classAndLabel) {
        PackageManager pm = app().getPackageManager();
        // Removing first makes a second install replace the activity list, so activities left out
        // drop away.
        shadowOf(pm).removePackage(pkg);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(pm).installPackage(pi);
        // Arguments come in class and label pairs; an odd count throws at the missing label.
        for (int i = 0; i < classAndLabel.length; i += 2) {
            ActivityInfo a = new ActivityInfo();
            a.packageName = pkg;
            a.name = classAndLabel[i];
            a.nonLocalizedLabel = classAndLabel[i + 1];
            a.applicationInfo = pi.applicationInfo;
            shadowOf(pm).addOrUpdateActivity(a);
            // A MAIN and LAUNCHER filter makes the activity show in the package manager's queries
            // for launcher activities.
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, a.name), f);
        }
    }

    /** What LauncherActivity's loader thread does at each start; returns the messages the model sent. */
    public static List<Integer> start() {
        LauncherApplication app = app();
        LauncherModel model = app.getLauncherModel();
        Utils.init();
        // On first enter the database is cleared and seeded from the installed apps, then the flag
        // is cleared so later starts skip seeding.
        if (Utils.isFirstEnter(app)) {
            Utils.clearDatabase(app);
            model.initEntryInfosWhenFirstEnter(app);
            Utils.clearFirstEnter(app);
        }
        final List<Integer> messages = new ArrayList<Integer>();
        // The handler is on the main looper and only records each message's what.
        model.loadDataFromCache(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        });
        // Idling runs the messages posted during loading, so the list is complete on return.
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    /** Rows of the entries table as "package/component@screen:index title". */
    public static List<String> rows(String selection, String... args) {
        Cursor c = app().getContentResolver().query(LauncherProvider.CONTENT_URI, null, selection, args,
                "screen_index ASC, icon_index ASC");
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            // Column 3 equal to 0 gives package/class from columns 1 and 2; any other value uses
            // column 9, such as a shortcut's URL; then screen, index and title.
            rows.add((c.getInt(3) == 0 ? c.getString(1) + "/" + c.getString(2) : c.getString(9))
                    + "@" + c.getInt(5) + ":" + c.getInt(6) + " " + c.getString(7));
        }
        c.close();
        return rows;
    }

    public static void send(Intent intent) {
        app().sendBroadcast(intent);
        // Idling the main looper lets the receivers run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
