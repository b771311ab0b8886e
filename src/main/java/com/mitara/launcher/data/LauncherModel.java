/*
 * Keeps the launcher's workspace pages and dock in memory, loaded from the table_entries database,
 * and keeps that table in step with package and shortcut broadcasts. loadDataFromCache rebuilds
 * the static sPanels9 and sDockBrick lists from the provider and then posts MESSAGE_LOADED to the
 * caller's Handler; updateLatestApp later searches those same lists. As a BroadcastReceiver,
 * onReceive turns package add, change and remove, new-message, icon-update and install-shortcut
 * broadcasts into background threads. Those threads write the provider through the ContentResolver
 * and then notify the shared static IPackageListener. initEntryInfosWhenFirstEnter seeds the table
 * on first run, putting known components on fixed head-page slots and dock slots.
 */
package com.mitara.launcher.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;

import com.mitara.launcher.IPackageListener;
import com.mitara.launcher.LauncherActivity;
import com.mitara.launcher.LauncherApplication;
import com.mitara.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class LauncherModel extends BroadcastReceiver {
    private static final String TAG = "LauncherModel";
    /**
     * Slots per workspace page. It bounds every per-screen loop here and matches the literal cnt<9
     * filter in the two placement queries.
     */
    private static final int ICON_COUNT_PER_PAGE = 9;
    /**
     * Created lazily by getInstance. Instances the platform builds for broadcasts are separate
     * objects.
     */
    private static LauncherModel sInstance = null;
    /**
     * Workspace pages in ascending screen order. After loadDataFromCache, a page's list position
     * equals the screen index it was given.
     */
    public static final CopyOnWriteArrayList<Block> sPanels9;
    public static final CopyOnWriteArrayList<Brick> sDockBrick;
    /**
     * Set only by updateLatestApp. It stays unchanged when no matching brick is found.
     */
    public static Entry sLatestOpenAppEntry = null;
    /**
     * Allocated only by the private constructor, so it is null on instances made with the public
     * constructor.
     */
    private Vector<Entry[]> mEntryInfos = null;
    /**
     * Static so that a receiver instance created by the platform reaches the listener that was
     * registered through the singleton.
     */
    private static IPackageListener sListener = null;

    /**
     * Positions of columns in rows returned by "select *" on table_entries. The loaders read
     * cursors by these indexes, so they must follow the table's column order.
     */
    public static final int COLUMN_ID                = 0;
    public static final int COLUMN_PACKAGE_NAME      = 1;
    public static final int COLUMN_COMPONENT_NAME    = 2;
    public static final int COLUMN_TYPE              = 3;
    public static final int COLUMN_POSITION          = 4;
    public static final int COLUMN_SCREEN_INDEX      = 5;
    public static final int COLUMN_ICON_INDEX        = 6;
    public static final int COLUMN_TITLE             = 7;
    public static final int COLUMN_ICON              = 8;
    public static final int COLUMN_INTENT            = 9;
    public static final int COLUMN_LAST_ACTIVATE_TIME = 10;
    public static final int COLUMN_NEW_MESSAGE        = 11;

    public static final int PACKAGE_ADDED = 0;
    public static final int PACKAGE_UPDATE = 1;
    public static final int PACKAGE_REMOVED = 2;

    static {
        sPanels9 = new CopyOnWriteArrayList<Block>();
        sDockBrick = new CopyOnWriteArrayList<Brick>();
    }

    /**
     * The only constructor that allocates mEntryInfos; getInstance uses it.
     */
    private LauncherModel(Context context) {
        mEntryInfos = new Vector<Entry[]>();
    }

	/**
	 * Public no-argument constructor, which the platform needs to instantiate a manifest-declared
	 * receiver. mEntryInfos stays null on such instances.
	 */
	public LauncherModel() {

	}

	public void clear(){

	}

    /**
     * The first caller's context wins. Later calls return the same object whatever context they
     * pass.
     */
    public static LauncherModel getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LauncherModel(context);
        }
        return sInstance;
    }

    public Vector<Entry[]> getAppsData() {
        return mEntryInfos;
    }

    /**
     * Runs four passes in order: exact component match in the dock, exact match on the workspace
     * pages, then package-prefix match in the dock, then on the pages. The first hit is stored in
     * sLatestOpenAppEntry. Empty bricks, null bricks and non-app entries are skipped in every
     * pass.
     */
    public static void updateLatestApp(String componentName) {
        if (!TextUtils.isEmpty(componentName)) {
            // These three settings-style activities are treated as the main Settings component, so
            // they resolve to whichever brick holds that component.
            if (componentName.equals("com.android.phone.setting.SettingActivity")
                    || componentName.equals("com.android.contacts.ContactsSettingActivity")
                    || componentName.equals("com.android.mms.ui.MessagingPreferenceActivity")) {
                componentName = "com.android.settings.Settings";
            }
            int appSize;
            Panel9 panel;
            Brick brick;

            // look for exact match in dock
            appSize = sDockBrick.size();
            for (int i = 0; i < appSize; i++) {
                brick = sDockBrick.get(i);
                if (brick == null || brick.isEmpty() || brick.getAppEntry().getType() != Entry.TYPE_APP) {
                    continue;
                }
                if (brick.getAppEntry().getComponentName().equals(componentName)) {
                    sLatestOpenAppEntry = brick.getAppEntry();
                    return;
                }
            }

            // look for exact match
            appSize = sPanels9.size();
            for (int i = 0; i < appSize; i++) {
                // Every element of sPanels9 is cast to Panel9, and loadDataFromCache only adds
                // Panel9 objects.
                panel = (Panel9) sPanels9.get(i);
                for (int j = 0; j < ICON_COUNT_PER_PAGE; j++) {
                    brick = panel.getBrick(j);
                    if (brick == null || brick.isEmpty() || brick.getAppEntry().getType() != Entry.TYPE_APP) {
                        continue;
                    }
                    if (brick.getAppEntry().getComponentName().equals(componentName)) {
                        sLatestOpenAppEntry = brick.getAppEntry();
                        return;
                    }
                }
            }

            // look for reverse match in dock
            appSize = sDockBrick.size();
            for (int i = 0; i < appSize; i++) {
                brick = sDockBrick.get(i);
                if (brick == null || brick.isEmpty() || brick.getAppEntry().getType() != Entry.TYPE_APP) {
                    continue;
                }
                // A component name that begins with the brick's package matches, for example
                // "com.foo.app.Detail" against package "com.foo.app". Because the exact passes run
                // first, this fallback only decides components that no brick names exactly.
                if (componentName.startsWith(brick.getAppEntry().getPackageName())) {
                    sLatestOpenAppEntry = brick.getAppEntry();
                    return;
                }
            }

            // look for reverse match
            appSize = sPanels9.size();
            for (int i = 0; i < appSize; i++) {
                panel = (Panel9) sPanels9.get(i);
                for (int j = 0; j < ICON_COUNT_PER_PAGE; j++) {
                    brick = panel.getBrick(j);
                    if (brick == null || brick.isEmpty() || brick.getAppEntry().getType() != Entry.TYPE_APP) {
                        continue;
                    }
                    if (componentName.startsWith(brick.getAppEntry().getPackageName())) {
                        sLatestOpenAppEntry = brick.getAppEntry();
                        return;
                    }
                }
            }
        }
    }

	/**
	 * Clears and refills both static lists from the provider, then signals the Handler. It must
	 * run before updateLatestApp can find anything.
	 */
	public void loadDataFromCache(Context context, Handler callback) {
        sPanels9.clear();
        sDockBrick.clear();
        LauncherProvider provider = ((LauncherApplication) context.getApplicationContext()).getLauncherProvider();
        PackageManager pm = context.getPackageManager();
        // Returns one row per non-negative screen, ascending, holding that screen's icon count.
        // The number of rows is the number of stored screens.
        Cursor c_screen_count = provider.rawQuery("select count(icon_index) from table_entries where screen_index>='0' group by screen_index order by screen_index ASC");
        String page_state = Utils.getPageState(context);
        // The saved page state holds one character per page, and each character is that page's
        // visibility digit.
        int page_count = page_state == null ? 0 : page_state.length();
        int screen_count = c_screen_count == null ? 0 : c_screen_count.getCount();
        if (page_count != screen_count) {
            Log.e(TAG, "page count conflict!");
        }
        // With no workspace rows, a single empty page 0 is created so there is always at least one
        // page.
        if (screen_count == 0) {
            Panel9 p = new Panel9(0);
            sPanels9.add(p);
        } else {
            Cursor c_all_icons = provider.rawQuery("select * from table_entries where screen_index>='0' order by screen_index ASC,icon_index ASC");
            if (c_all_icons == null || c_all_icons.getCount() == 0) {
                Panel9 p = new Panel9(0);
                sPanels9.add(p);
            } else {
                Panel9 p;
                while (c_screen_count.moveToNext()) {
                    // The screen index comes from the list size, not from the stored column, so
                    // stored screens 0 and 2 load as pages 0 and 1.
                    int screen_index = sPanels9.size();
                    int visible = 1;
                    try {
                        // If page_state is null or shorter than the page count, charAt throws. The
                        // catch then leaves visible at 1.
                        visible = Integer.valueOf("" + page_state.charAt(screen_index));
                    } catch (Exception e) {
                        Log.e(TAG, "page visibility error!");
                    }
                    p = new Panel9(screen_index);
                    p.setVisibleState(visible);
                    sPanels9.add(p);
                    int icon_count = c_screen_count.getInt(0);
                    // A screen is capped at nine bricks even if the table holds more rows for it.
                    if (icon_count > ICON_COUNT_PER_PAGE) {
                        icon_count = ICON_COUNT_PER_PAGE;
                    }
                    for (int i = 0; i < icon_count; i++) {
                        // Both cursors are ordered by screen and then by icon, so the next
                        // icon_count rows of c_all_icons belong to the screen in the current
                        // c_screen_count row.
                        c_all_icons.moveToNext();
                        Entry e = new Entry();
                        e.setId(c_all_icons.getInt(COLUMN_ID));
                        e.setType(c_all_icons.getInt(COLUMN_TYPE));
                        e.setTitle(c_all_icons.getString(COLUMN_TITLE));
                        e.setPosition(Entry.POSITION_WORKSPACE);
                        e.setScreenIndex(screen_index);
                        // The icon index is taken from the loop position, not from the stored
                        // column, so gaps close. Stored indexes 0, 3 and 5 load as 0, 1 and 2.
                        e.setIconIndex(i);
                        // The activation time is stored as text, so it is parsed back to a long
                        // here. A non-numeric value throws.
                        e.setLastActivateTime(Long.parseLong(c_all_icons.getString(COLUMN_LAST_ACTIVATE_TIME)));
                        e.setNewMessage(c_all_icons.getInt(COLUMN_NEW_MESSAGE));
                        byte[] data;
                        if (e.getType() == Entry.TYPE_APP) {
                            e.setPackageName(c_all_icons.getString(COLUMN_PACKAGE_NAME));
                            e.setComponentName(c_all_icons.getString(COLUMN_COMPONENT_NAME));
                            data = c_all_icons.getBlob(COLUMN_ICON);
                            e.setIconData(data);
                        } else {
                            data = c_all_icons.getBlob(COLUMN_ICON);
                            e.setIconData(data);
                            e.setIntent(c_all_icons.getString(COLUMN_INTENT));
                        }
                        p.getBrick(i).setAppEntry(e);
                    }
                    // Skips rows beyond the cap so the next screen starts on its own rows. With 11
                    // stored icons, 9 are read and move(2) skips the rest. With 7, move(0) does
                    // nothing.
                    c_all_icons.move(c_screen_count.getInt(0) - icon_count);
                }
            }
            if (c_all_icons != null) {
                c_all_icons.close();
                c_all_icons = null;
            }
        }

        if (c_screen_count != null) {
            c_screen_count.close();
            c_screen_count = null;
        }

        // Dock rows are the ones with a negative screen index, ordered by their icon index.
        Cursor c_dock = provider.rawQuery("select * from table_entries where screen_index<'0'order by icon_index ASC");
        if (c_dock != null) {
            if (c_dock.getCount() > 0) {
                int dock_size = c_dock.getCount();
                // At most four dock bricks are built, and any further rows are ignored.
                if (dock_size > 4) {
                    dock_size = 4;
                }
                for (int i = 0; i < dock_size; i++) {
                    c_dock.moveToNext();
                    Brick b = new Brick();
                    sDockBrick.add(b);

                    Entry e = new Entry();
                    e.setId(c_dock.getInt(COLUMN_ID));
                    e.setType(c_dock.getInt(COLUMN_TYPE));
                    e.setTitle(c_dock.getString(COLUMN_TITLE));
                    e.setPosition(Entry.POSITION_HOTSEAT);
                    e.setScreenIndex(-1);
                    e.setIconIndex(c_dock.getInt(COLUMN_ICON_INDEX));
                    e.setLastActivateTime(Long.parseLong(c_dock.getString(COLUMN_LAST_ACTIVATE_TIME)));
                    e.setNewMessage(c_dock.getInt(COLUMN_NEW_MESSAGE));
                    if (e.getType() == Entry.TYPE_APP) {
                        e.setPackageName(c_dock.getString(COLUMN_PACKAGE_NAME));
                        e.setComponentName(c_dock.getString(COLUMN_COMPONENT_NAME));
                        byte[] data = c_dock.getBlob(COLUMN_ICON);
                        e.setIconData(data);
                    } else {
                        byte[] data = c_dock.getBlob(COLUMN_ICON);
                        e.setIconData(data);
                        e.setIntent(c_dock.getString(COLUMN_INTENT));
                    }
                    b.setAppEntry(e);
                }
            }
            c_dock.close();
            c_dock = null;
        }

        // Sent only after both lists are filled, so the activity can build its views from them.
        callback.sendEmptyMessage(LauncherActivity.MESSAGE_LOADED);
	}

	/**
	 * Returns null when the component's package is not installed. The exception is printed, not
	 * thrown.
	 */
	private Drawable getDrawableByPackageName(PackageManager pm, String packageName,
			String className) {
		ComponentName cn = null;
		Drawable dr = null;

		try {
			cn = new ComponentName(packageName, className);
			dr = pm.getActivityIcon(cn);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return dr;
	}

	/**
	 * Runs on the receiver's calling thread, so each database or package-manager action is moved
	 * to a new thread. The package add and change paths do nothing when no listener is registered.
	 */
	public void onReceive(Context context, Intent intent) {
		final Context con = context;
		final String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
				|| Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			// For a package URI such as "package:com.foo", the scheme-specific part is the bare
			// package name.
			final String packageName = intent.getData().getSchemeSpecificPart();
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			if (packageName == null || packageName.length() == 0) {
				// they sent us a bad intent
				return;
			}

			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// An ADDED broadcast with EXTRA_REPLACING marks an app update. Existing rows are
				// then refreshed by updateAppPackage instead of duplicated by insertPackage.
				if (replacing) {
					new Thread() {
						public void run() {
							if (sListener != null) {
								updateAppPackage(con, packageName);
							}
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							if (sListener != null) {
								insertPackage(con, packageName);
							}
						}
					}.start();
				}

			} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				new Thread() {
					public void run() {
						if (sListener != null) {
							updateAppPackage(con, packageName);
						}
					}
				}.start();

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				// During an update the platform sends REMOVED with EXTRA_REPLACING before ADDED.
				// Skipping it keeps the rows so the later replacing ADDED can refresh them.
				if(!replacing) {
					new Thread() {
						public void run() {
							// The rows are deleted even when no listener is registered. Only the
							// notification depends on sListener.
							removeAppFromDB(packageName, con);
							if (sListener != null) {
								sListener.onRemovePackage(packageName);
							}
						}
					}.start();
				}
			}
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
		} else if ("com.mitara.launcher.new_message".equals(action)) {
            final String packageName = intent.getStringExtra("extra_packagename");
            final String componentName = intent.getStringExtra("extra_componentname");
            new Thread(){
                public void run() {
                    if (packageName != null && packageName.trim().length() > 0 &&
                            componentName != null && componentName.trim().length() > 0) {
                        int message_count = intent.getIntExtra("extra_message_count", 0);
                        // Negative counts are stored as 0.
                        if (message_count < 0) {
                            message_count = 0;
                        }
                        ContentValues values = new ContentValues();
                        values.put("message_count", Integer.valueOf(message_count));
                        // Updates the message_count column of rows whose package, component and
                        // type column all match. The returned row count only decides which log
                        // line is written.
                        int count = con.getContentResolver().update(LauncherProvider.CONTENT_URI, values, "package_name=? and component_name=? and type='0'", new String[] { packageName, componentName });
                        if (count > 0) {
                            Log.i(TAG, "Package:" + packageName + ", change message count to " + message_count +" successfully.");
                        } else {
                            Log.w(TAG, "Package:" + packageName + ", change message count to " + message_count +" failed!");
                        }
                        if (sListener != null) {
                            sListener.onNewMessage(packageName,componentName,message_count);
                        }
                    }
                }
            }.start();
        } else if ("com.mitara.launcher.update_icon".equals(action)) {
            final String packageName = intent.getStringExtra("extra_packagename");
            if (packageName != null && packageName.trim().length() > 0 && sListener != null) {
                new Thread(){
                    public void run() {
                        sListener.onUpdateIcon(packageName);
                    }
                }.start();
            }
        } else if (Def.ACTION_INSTALL_SHORTCUT.equals(action)) {
            new Thread() {
                public void run() {
                    // No listener check here; insertShortcutEntry notifies only if a listener is
                    // set.
                    insertShortcutEntry(con, intent);
                }
            }.start();
        }
    }

      /**
       * Adds one workspace entry for each launcher activity of the package. A package without a
       * launcher activity adds nothing.
       */
      private void insertPackage(Context con, String packageName) {
          List<?> list = findActivitiesForPackage(con, packageName);
          for(Object obj : list) {
              ResolveInfo resolveInfo = (ResolveInfo)obj;
              insertAppEntry(con, resolveInfo);
          }
      }

    /**
     * Places the activity in the first free slot of a screen and inserts it, then passes the
     * entry, with its new row id, to the listener.
     */
    private void insertAppEntry(Context con, ResolveInfo resolveInfo) {
        LauncherProvider provider = ((LauncherApplication) con.getApplicationContext()).getLauncherProvider();
        int screen_index;
        int icon_index = 0;
        // Picks the highest-numbered screen with fewer than nine icons, and takes its count as the
        // next slot. With screens 0 (9 icons), 1 (9) and 2 (5), this gives screen 2, icon index 5.
        Cursor c_screen_info = provider.rawQuery("select screen_index,count(icon_index) as cnt from table_entries where screen_index>='0' group by screen_index having cnt<9 order by screen_index DESC");
        if (c_screen_info != null && c_screen_info.getCount() > 0) {
            c_screen_info.moveToNext();
            screen_index = c_screen_info.getInt(0);
            icon_index = c_screen_info.getInt(1);
        } else {
            // All screens are full, or there are none, so the entry opens a new screen after the
            // highest stored index.
            screen_index = provider.getMaxScreenIndex() + 1;
        }
        if (c_screen_info != null) {
            c_screen_info.close();
            c_screen_info = null;
        }
        Entry e = new Entry();
        e.setPosition(Entry.POSITION_WORKSPACE);
        e.setScreenIndex(screen_index);
        e.setIconIndex(icon_index);
        e.setPackageName(resolveInfo.activityInfo.packageName);
        e.setComponentName(resolveInfo.activityInfo.name);
        e.setType(Entry.TYPE_APP);
        e.setLastActivateTime(System.currentTimeMillis());
        PackageManager pm = con.getPackageManager();
        e.setIconData(Utils.Bitmap2Bytes(Utils.drawableToBitmap(resolveInfo.loadIcon(pm))));
        e.setTitle(resolveInfo.loadLabel(pm));
        int row_id = insertEntryToDB(con, e);
        e.setId(row_id);
        if (sListener != null) {
            sListener.onAddPackage(e);
        }
    }

    /**
     * Returns an http URL extracted from an intent URI string, or null. Any exception, such as no
     * "http" or no ";" after it, ends in null.
     */
    private String getValidShortcut(String url) {
        try {
            if (url != null && url.trim().length() > 0) {
                String uri_substr = url.indexOf("#") < 0 ? url : url.substring(0, url.indexOf("#"));
                if (uri_substr != null && uri_substr.trim().length() > 0) {
                    if (Utils.isUrl(uri_substr)) {
                        return uri_substr;
                    }
                }
                uri_substr = url.substring(url.indexOf("http"));
                uri_substr = uri_substr.substring(0, uri_substr.indexOf(";"));
                if (uri_substr != null && uri_substr.trim().length() > 0) {
                    if (Utils.isUrl(uri_substr)) {
                        return uri_substr;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private boolean isShortcutExist() {
        return false;
    }

    /**
     * Stores a shortcut only if it has an intent that yields a URL, a name and a loadable icon. A
     * missing piece ends the call silently with nothing written.
     */
    public void insertShortcutEntry(Context con, Intent intent) {
        if (intent == null) {
            return;
        }
        Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        if (shortcutIntent == null) {
            return;
        }
        // The shortcut intent is flattened to its URI form, and getValidShortcut keeps only the
        // URL part. That URL is what gets stored as the entry's intent.
        String uri = shortcutIntent.toUri(0);
        uri = getValidShortcut(uri);
        if (uri == null) {
            return;
        }
        String title = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        if (title == null) {
            return;
        }

        Drawable drawIcon = null;
        // A bitmap icon in the broadcast takes priority. Otherwise the icon resource named in the
        // broadcast is looked up in the resources of the package that owns it.
        Parcelable bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        if (bitmap != null && bitmap instanceof Bitmap) {
            drawIcon = new BitmapDrawable(con.getResources(), (Bitmap) bitmap);
        } else {
            bitmap = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (bitmap != null && bitmap instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource)bitmap;
                    PackageManager packageManager = con.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    // With type and package passed as null, the resource name must be fully
                    // qualified; otherwise the id is 0 and the default icon is used.
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    drawIcon = getFullResIcon(resources, id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (drawIcon == null) {
            return;
        }
        LauncherProvider provider = ((LauncherApplication) con.getApplicationContext()).getLauncherProvider();
        int screen_index;
        int icon_index = 0;
        // Uses the same slot choice as insertAppEntry: the last screen that is not full, or a new
        // screen after the highest index.
        Cursor c_screen_info = provider.rawQuery("select screen_index,count(icon_index) as cnt from table_entries where screen_index>='0' group by screen_index having cnt<9 order by screen_index DESC");
        if (c_screen_info != null && c_screen_info.getCount() > 0) {
            c_screen_info.moveToNext();
            screen_index = c_screen_info.getInt(0);
            icon_index = c_screen_info.getInt(1);
        } else {
            screen_index = provider.getMaxScreenIndex() + 1;
        }
        if (c_screen_info != null) {
            c_screen_info.close();
            c_screen_info = null;
        }
        Entry e = new Entry();
        e.setPosition(Entry.POSITION_WORKSPACE);
        e.setScreenIndex(screen_index);
        e.setIconIndex(icon_index);
        e.setType(Entry.TYPE_SHORTCUT);
        e.setLastActivateTime(System.currentTimeMillis());
        e.setIconData(Utils.Bitmap2Bytes(Utils.drawableToBitmap(drawIcon)));
        e.setTitle(title);
        e.setIntent(uri);
        int row_id = insertEntryToDB(con, e);
        e.setId(row_id);
        if (sListener != null) {
            sListener.onAddPackage(e);
        }
    }

	public Drawable getFullResDefaultActivityIcon() {
	    return getFullResIcon(Resources.getSystem(),
	            android.R.mipmap.sym_def_app_icon);
	}

	/**
	 * Loads the icon at extra-high density. A missing or null drawable falls back to the system
	 * default app icon.
	 */
	public Drawable getFullResIcon(Resources resources, int iconId) {
	    Drawable d;
	    try {
	        d = resources.getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XHIGH);
	    } catch (Resources.NotFoundException e) {
	        d = null;
	    }

	    // When the requested id is already the default icon, its null result is returned as it is,
	    // which stops the fallback from calling itself forever.
	    return (d != null || iconId == android.R.mipmap.sym_def_app_icon) ? d : getFullResDefaultActivityIcon();
	}

    /**
     * Builds the column values for an insert or update. The id and message_count are never written
     * here, so updates keep the stored message count.
     */
    public static ContentValues convertEntryToContentValues(Entry e) {
        ContentValues cv = new ContentValues();

        int type = e.getType();
        cv.put("type", type);
        cv.put("position", e.getPosition());
        cv.put("screen_index", e.getScreenIndex());
        cv.put("icon_index", e.getIconIndex());
        // The title must be non-null, or toString throws.
        cv.put("title", e.getTitle().toString());
        // Stored as text to match the Long.parseLong reads in loadDataFromCache.
        cv.put("last_activate_time", Long.toString(e.getLastActivateTime()));
        cv.put("icon", e.getIconData());
        // App rows get package and component columns, and other types get the intent column
        // instead. The other set is left out, so it is not overwritten on update.
        if (type == Entry.TYPE_APP) {
            cv.put("package_name", e.getPackageName());
            cv.put("component_name", e.getComponentName());
        } else {
            cv.put("intent", e.getIntent());
        }

        return cv;
    }

    /**
     * Returns the new row id parsed from the last segment of the URI returned by the insert, or -1
     * for a null entry.
     */
    private int insertEntryToDB(Context con, Entry e) {
        int result = -1;
        if (e != null) {
            ContentValues cv = convertEntryToContentValues(e);
            ContentResolver cr = con.getContentResolver();
            Uri result_value = cr.insert(LauncherProvider.CONTENT_URI, cv);
            result = Integer.parseInt(result_value.getLastPathSegment());
        }
        return result;
    }

    /**
     * Deletes every row of the package, both workspace and dock, whatever its type.
     */
    public void removeAppFromDB(String packageName, Context con) {
        con.getContentResolver().delete(LauncherProvider.CONTENT_URI, "package_name=?", new String[] { packageName });
    }

    private void removeShortcutFromDB(int id, Context con) {
        con.getContentResolver().delete(LauncherProvider.CONTENT_URI, "_id=?", new String[] { Integer.toString(id) });
    }


    /**
     * Nulls the first cached slot with this id, which leaves a gap instead of shifting the later
     * entries.
     */
    private void removeShortcutFromCache(int id) {
        for (int i = 0; i < mEntryInfos.size(); i++) {
            Entry[] entry = mEntryInfos.get(i);
            for (int j = 0; j < entry.length; j++) {
                // if the item is empty
                if (entry[j] == null) {
                    continue;
                }

                if (id == entry[j].getId()) {
                    entry[j] = null;
                    return;
                }
            }
        }
    }

    /**
     * Keeps the package's rows in line with its current launcher activities. Rows whose component
     * still exists get a fresh icon and title, rows whose component is gone are deleted, and new
     * activities are inserted. The work runs on yet another thread.
     */
    private void updateAppPackage(final Context con, final String packageName) {
        Hashtable<String, Pair<Integer, Integer>> removeTable = new Hashtable<String, Pair<Integer, Integer>>();
        // Resolved before the thread starts. The thread then compares every stored row against
        // this one list.
        final List<ResolveInfo> matches = findActivitiesForPackage(con, packageName);
        new Thread() {
            public void run() {
                PackageManager manager = con.getPackageManager();
                Cursor result = con.getContentResolver().query(LauncherProvider.CONTENT_URI, null,
                        "package_name=?", new String[] { packageName }, null);
                if (result == null) {
                    return;
                }
                ArrayList<ResolveInfo> findList = new ArrayList<ResolveInfo>();
                ArrayList<Long> removeList = new ArrayList<Long>();
                while (result.moveToNext()) {
                    long id = result.getLong(COLUMN_ID);
                    String cpName = result.getString(COLUMN_COMPONENT_NAME);
                    boolean find = false;
                    for (ResolveInfo info : matches) {
                        // Only class names are compared, since the query already limits rows to
                        // this package.
                        if (info.activityInfo.name.equals(cpName)) {
                            byte[] icon = Utils.Bitmap2Bytes(Utils.drawableToBitmap(info.loadIcon(manager)));
                            CharSequence title = info.loadLabel(manager);
                            ContentValues cv = new ContentValues();
                            cv.put("icon", icon);
                            cv.put("title", title.toString());
                            updateAppInDatabase(con, id, cv);
                            if (sListener != null) {
                                sListener.onUpdateApp(id, cv);
                            }
                            find = true;
                            findList.add(info);
                        }
                    }
                    // A row whose component no longer has a launcher activity is deleted.
                    if (!find) {
                        removeList.add(id);
                    }
                }
                result.close();
                result = null;
                // Deletes run after the cursor is closed, and the listener gets the removed ids in
                // one call.
                for (Long id : removeList) {
                    removeShortcutFromDB(id.intValue(), con);
                }
                if (!removeList.isEmpty() && sListener != null) {
                    sListener.onRemoveApp(removeList);
                }

                // The same ResolveInfo objects were added to findList, so contains finds matched
                // ones. The rest are new activities placed by insertAppEntry.
                for (ResolveInfo info : matches) {
                    if (!findList.contains(info)) {
                        insertAppEntry(con, info);
                    }
                }
            }
        }.start();
        return;
    }

    private void updateAppInDatabase(Context con, long id, ContentValues cv) {
        // The id is put into the where clause as a quoted literal, not as a selection argument.
        con.getContentResolver().update(LauncherProvider.CONTENT_URI,
                cv, "_id='" + id + "'", null);
    }

    /**
     * Writes every field from convertEntryToContentValues over the row with the entry's id. A null
     * entry is ignored.
     */
    public void updateEntryToDB(Context con, Entry e) {
        if (e != null) {
            ContentValues cv = convertEntryToContentValues(e);
            ContentResolver cr = con.getContentResolver();
            cr.update(LauncherProvider.CONTENT_URI, cv, "_id=?",
                    new String[] { Integer.toString(e.getId()) });
        }
    }

    /**
     * Seeds the table once from all launcher activities. Listed components go to their head-page
     * or dock slot, and the rest fill screens from 2 upward, nine per screen. All rows are then
     * bulk-inserted and a visibility string with one "1" per page is saved.
     */
    public void initEntryInfosWhenFirstEnter(Context con) {
     // Initialize the icon layouts on all screens
        List<?> list = getAllAppsInfo(con);
        // Screens 0 and 1 are reserved for HEAD_PAGE, so the fill starts at screen 2.
        int numScreen = 2;
        int indexInScreen = 0;
        int indexInHotSpot = 0;
        PackageManager manager = con.getPackageManager();

        HashMap<String, String> list_info = new HashMap<String, String>();
        String[] dockprofile = loadHotseatsProfile(con);
        ArrayList<ContentValues> cvs_list = new ArrayList<ContentValues>();

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = (ResolveInfo) list.get(i);

            // A later duplicate of an already-seen package and class pair is skipped.
            if(exist(list_info, info.activityInfo.packageName, info.activityInfo.name)) {
                continue;
            }
            // The map keys on package, so a second activity of the same package replaces the first
            // in the map.
            list_info.put(info.activityInfo.packageName, info.activityInfo.name);

            // The launcher's own activities are never placed.
            if(con.getApplicationInfo().packageName.equals(info.activityInfo.packageName)) {
                continue;
            }

            Entry e = new Entry();
            e.setPackageName(info.activityInfo.packageName);
            e.setComponentName(info.activityInfo.name);
            e.setType(Entry.TYPE_APP);
            e.setLastActivateTime(System.currentTimeMillis());
            Drawable dr = null;

            if(dr == null) {
                dr = info.loadIcon(manager);
            }

            e.setIconData(Utils.Bitmap2Bytes(Utils.drawableToBitmap(dr)));
            e.setTitle(info.loadLabel(manager));
            // A head-page slot wins over a dock slot, and the sequential fill is used only when
            // neither list names the component.
            Pair<Integer,Integer> pair = inHeadPage(info.activityInfo.name);
            int dock = inDock(info.activityInfo.name);
            if (pair != null) {
                e.setPosition(Entry.POSITION_WORKSPACE);
                e.setScreenIndex(pair.first);
                e.setIconIndex(pair.second);
            } else if (dock >= 0) {
                e.setPosition(Entry.POSITION_HOTSEAT);
                e.setScreenIndex(-1);
                e.setIconIndex(dock);
            } else {
                e.setPosition(Entry.POSITION_WORKSPACE);
                e.setScreenIndex(numScreen);
                e.setIconIndex(indexInScreen);
                indexInScreen++;
                // Wraps after nine entries. The tenth sequential entry lands on screen 3, index 0.
                if (indexInScreen == ICON_COUNT_PER_PAGE) {
                    indexInScreen = 0;
                    numScreen++;
                }
            }

            ContentValues cv = convertEntryToContentValues(e);
            if (cv != null) {
                cvs_list.add(convertEntryToContentValues(e));
            }
        }

        ContentValues[] cvs = new ContentValues[cvs_list.size()];
        cvs_list.toArray(cvs);
        ContentResolver cr = con.getContentResolver();
        // All rows go to the provider in one bulkInsert call.
        cr.bulkInsert(LauncherProvider.CONTENT_URI, cvs);

        // indexInHotSpot stays 0, so workspaceCount is the number of rows built. For 20 rows, 20/9
        // = 2 plus 1 for the remainder gives 3 pages and "111".
        int workspaceCount = cvs_list.size() - indexInHotSpot;
        int pageCount = workspaceCount / ICON_COUNT_PER_PAGE + (workspaceCount % ICON_COUNT_PER_PAGE > 0 ? 1 : 0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pageCount; i++) {
            // Each '1' is one page's visibility digit, read back by charAt in loadDataFromCache.
            sb.append("" + 1);
        }
        Utils.setPageState(con, sb.toString());
    }

    /**
     * The row is the screen and the column is the icon index. Row 0 fills screen 0 completely, and
     * row 1 fills slots 0 to 5 of screen 1.
     */
    private static final String[][] HEAD_PAGE = {
        {"com.android.vending.AssetBrowserActivity",
            "com.android.calendar.AllInOneActivity",
            "com.android.camera.CameraLauncher",
            "com.android.contacts.activities.FakePeopleActivity",
            "com.mitara.clock.activity.ClockActivity",
            "com.mitara.notes.NotesActivity",
            "com.android.settings.Settings",
            "com.android.gallery3d.app.Gallery",
            "com.mitara.calculator.Calculator",
        },
        {"com.android.music.MusicBrowserActivity",
            "com.android.email.activity.Welcome",
            "com.youku.phone.ActivityWelcome",
            "com.cyanogenmod.filemanager.activities.NavigationActivity",
            "com.sina.weibo.SplashActivity",
            "com.immomo.momo.android.activity.WelcomeActivity",
        }
    };
    /**
     * The array position is the dock icon index, so these take slots 0 to 2.
     */
    private static final String[] DOCK = {
        "com.android.contacts.activities.DialtactsActivity",
        "com.google.android.apps.chrome.Main",
        "com.android.mms.ui.ConversationList",
    };

    /**
     * Returns the screen and slot of the first match, or null when the component is not listed.
     */
    private Pair<Integer,Integer> inHeadPage(String name) {
        for (int i=0; i<HEAD_PAGE.length; i++) {
            for (int j=0; j<HEAD_PAGE[i].length; j++) {
                if (HEAD_PAGE[i][j].equals(name)) {
                    return new Pair<Integer,Integer>(i,j);
                }
            }
        }
        return null;
    }

    /**
     * Returns the dock slot for the component, or -1 when it is not listed.
     */
    private int inDock(String name) {
        for (int i=0; i<DOCK.length; i++) {
            if (DOCK[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear scan. It is true only when a key equals the package and its value equals the class.
     */
    private boolean exist(HashMap<String, String> list_info, String packageName, String className){
        Iterator<?> iter = list_info.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
           if(key.equals(packageName) && val.equals(className)) {
               return true;
           }
        }
        return false;
    }

    /**
     * Reads the default_hotseats string array from resources.
     */
    private String[] loadHotseatsProfile(Context con) {
        Resources res = con.getResources();
        return res.getStringArray(R.array.default_hotseats);
    }

    /**
     * Returns every launcher activity of every installed package, as reported by the package
     * manager.
     */
    @SuppressWarnings("unchecked")
    private List<ResolveInfo> getAllAppsInfo(Context con){
        PackageManager manager = con.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return manager.queryIntentActivities(mainIntent, 0);
    }

    @SuppressWarnings("unchecked")
    private List<ResolveInfo> findActivitiesForPackage(Context con, String packageName) {
        List<ResolveInfo> list = null;
        final PackageManager packageManager = con.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        list = packageManager.queryIntentActivities(mainIntent, 0);
        return list == null ? new ArrayList<ResolveInfo>() : list;
    }

    /**
     * Sets the static listener, so every instance, including receivers the platform creates, sees
     * it.
     */
    public void setPackageListener(IPackageListener listener){
        sListener = listener;
    }
}
