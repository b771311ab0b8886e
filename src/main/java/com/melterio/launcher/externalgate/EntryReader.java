/*
 * Reads icon entries for one screen and for the dock from a content provider and returns them as
 * one array, screen entries first. The number of screen entries is kept in count so a caller can
 * split the array there. getCount is 0 until queryEntries has run, and a provider failure resets
 * it to 0.
 */
package com.melterio.launcher.externalgate;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import junit.framework.Assert;

public final class EntryReader {
	/**
	 * Every query goes to this URI; the assertion fails if no client can be acquired for it.
	 */
	private static Uri ENTRIES_URI = Uri.parse("content://com.mitara.launcher.provider/entries");
	private int count = 0;
	private Context context;
	private ContentResolver resolver;

	public EntryReader(Context context) {
		Assert.assertNotNull(context);

		this.context = context;
		this.resolver = this.context.getContentResolver();
	}

	public final int getCount() { 
		return count;
	}

	public final IconEntry[] queryEntries(int screenIndex) {
		ContentProviderClient client = resolver.acquireContentProviderClient(ENTRIES_URI);
		Assert.assertNotNull(client);

		IconEntry screenEntries[] = null;
		IconEntry dockEntries[] = null;
		Cursor cursor = null;

		try {
			// Rows are filtered by screen_index and sorted by icon_index, so array order follows
			// icon order.
			cursor = client.query(ENTRIES_URI, 
					new String[] { "icon_index", "icon", "title", "position", "message_count" }, 
					"screen_index=?", new String[] { screenIndex + "" }, 
					"icon_index ASC");
			
			// The array is sized from the row count and filled by cursor position, so row n always
			// lands at index n.
			screenEntries = new IconEntry[cursor.getCount()];

			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				IconEntry entry = new IconEntry();
				screenEntries[position] = entry;
				
				int icon_index = cursor.getColumnIndex("icon_index");
				int icon_position = cursor.getInt(icon_index);
				int icon_screen_index = cursor.getInt(icon_index);

				entry.icon = cursor.getBlob(cursor.getColumnIndex("icon"));
				entry.title = cursor.getString(cursor.getColumnIndex("title"));

				int icon_pos = cursor.getColumnIndex("position");
				int icon_layout_pos = cursor.getInt(icon_pos);
			}
			
			// Set before the dock query, so count holds only the screen total that
			// LockScreenDeployer uses as its divider.
			count = screenEntries.length;

			cursor.close();
			// Dock rows use screen_index -1 and are read the same way.
			cursor = client.query(ENTRIES_URI, 
					new String[] { "icon_index", "icon", "title", "position", "message_count" }, 
					"screen_index=?", new String[] { "-1" }, 
					"icon_index ASC");

			dockEntries = new IconEntry[cursor.getCount()];
			while (cursor.moveToNext()) {
				int position = cursor.getPosition();
				IconEntry entry = new IconEntry();
				dockEntries[position] = entry;
				
				int icon_index = cursor.getColumnIndex("icon_index");
				int icon_cur_position = cursor.getInt(icon_index);

				entry.icon = cursor.getBlob(cursor.getColumnIndex("icon"));
				entry.title = cursor.getString(cursor.getColumnIndex("title"));

				int icon_pos = cursor.getColumnIndex("position");
				int icon_layout_pos = cursor.getInt(icon_pos); 
			}

			// Example: 12 screen rows and 4 dock rows give 16 entries, indices 0-11 for the screen
			// and 12-15 for the dock.
			IconEntry icons[] = new IconEntry[screenEntries.length + dockEntries.length];
			System.arraycopy(screenEntries, 0, icons, 0, screenEntries.length);
			System.arraycopy(dockEntries, 0, icons, screenEntries.length, dockEntries.length);

			return icons;
		} catch (RemoteException rex) {
			rex.printStackTrace();
			count = 0;
			return new IconEntry[0];
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The client is released on every path, success or failure.
			client.release();
		}
	}
}
