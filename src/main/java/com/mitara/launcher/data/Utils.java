/*
 * Stateless helpers over three stores: the system settings that force labels or badges off, the
 * launcher's private preferences file, and the entries provider. Preference writes use commit, so
 * each returns only after the value is written. The icon helpers turn a Drawable into a Bitmap and
 * a Bitmap into PNG bytes.
 */
package com.mitara.launcher.data;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Static helpers: the display settings of Settings.System, the launcher's own state kept in its
 * preferences (first start, language, page states), and icon conversions.
 */
public class Utils {

    private static final String PREFS_NAME = "launcher_prefs";

    private static final String KEY_FIRST_ENTER = "first_enter";

    private static final String KEY_LANGUAGE = "language";

    private static final String KEY_PAGE_STATE = "page_state";

    /**
     * Sets the brick sizes of the page classes; runs before any page is laid out.
     */
    public static void init() {
        Panel9.init();
        Panel36.init();
    }

    // Only the exact string "true" counts; an unset setting gives false.
    private static boolean isSettingTrue(Context context, String name) {
        // Comparing from the literal also covers a null setting without a separate check; "TRUE"
        // or "1" count as false.
        return "true".equals(Settings.System.getString(context.getContentResolver(), name));
    }

    public static boolean isForceHideText(Context context) {
        return isSettingTrue(context, Def.LAUNCHER_HIDE_LABLE);
    }

    public static boolean isForceHideMessage(Context context) {
        return isSettingTrue(context, Def.LAUNCHER_HIDE_BADGE);
    }

    public static boolean isEnableSwipeClean(Context context) {
        return isSettingTrue(context, Def.LAUNCHER_BADGE_SWIPE_CLEAN);
    }

    /**
     * True while the task in front belongs to this launcher (its home screen or its overlay).
     */
    public static boolean isHome(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for just the front task; when no task is reported, the launcher counts as not in
        // front.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Only package names are compared, so any activity of this package on top counts, not just
        // the home activity.
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstEnter(Context context) {
        // Defaults to true, so a fresh install or cleared data reads as a first start until
        // clearFirstEnter runs.
        return getPrefs(context).getBoolean(KEY_FIRST_ENTER, true);
    }

    public static void clearFirstEnter(Context context) {
        getPrefs(context).edit().putBoolean(KEY_FIRST_ENTER, false).commit();
    }

    /**
     * Deletes every entry row and the page states, so a seeding that did not finish starts over.
     */
    public static void clearDatabase(Context context) {
        // A null selection deletes every row through the provider, which also notifies its
        // observers.
        context.getContentResolver().delete(LauncherProvider.CONTENT_URI, null, null);
        getPrefs(context).edit().remove(KEY_PAGE_STATE).commit();
    }

    public static void setLanguage(Context context, String language) {
        getPrefs(context).edit().putString(KEY_LANGUAGE, language).commit();
    }

    public static String getLanguage(Context context) {
        return getPrefs(context).getString(KEY_LANGUAGE, null);
    }

    /**
     * One digit per page: 0 hidden, 1 visible, 2 locked. Null when none is stored.
     */
    public static String getPageState(Context context) {
        return getPrefs(context).getString(KEY_PAGE_STATE, null);
    }

    public static void setPageState(Context context, String state) {
        getPrefs(context).edit().putString(KEY_PAGE_STATE, state).commit();
    }

    /**
     * True for an http or https web address.
     */
    public static boolean isUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return (lower.startsWith("http://") || lower.startsWith("https://"))
                && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Draws the drawable at its own size; a drawable without one (a colour) becomes 1 x 1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap drawable returns its own bitmap, so changing the result changes the drawable's
        // image.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A colour reports -1 for its intrinsic size, and the max keeps the bitmap at least 1 x 1,
        // since createBitmap rejects zero or negative sizes.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set before draw so the drawable fills exactly the new bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
