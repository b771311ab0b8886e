/*
 * Connects lock-screen broadcasts to the launcher. The constructor registers screen-on,
 * screen-index and user-present commands with a CommandDispatcher, and handleCommand routes each
 * arrival by comparing Command references. On user present the workspace dances and
 * DismissLockTask is posted for after the unlock animation. handleScreenLocked reads entries for
 * the stored screen index, and deployIconReasonable turns them into textures and shortcuts split
 * between workspace and dock.
 */
package com.melterio.launcher.externalgate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.melterio.launcher.ILauncher;
import com.melterio.launcher.SettingsValue;
import com.melterio.launcher.UnLockAnimValues;
import com.melterio.launcher.XShortcutInfo;
import com.melterio.render.TextAtlas;
import com.melterio.render.TextureManager;

import junit.framework.Assert;

public class LockScreenDeployer implements CommandHandler {
	public static final String SMARTISAN_ACTION_SCREEN_INDEX = "com.smartimanos.launcher.ACTION_SCREEN_INDEX";
	public static final String EXTRA_KEY_SCREEN_INDEX = "current_screen_index";

	/**
	 * Static so the dispatcher can set it without an instance; handleScreenLocked reads it.
	 */
	private static int screenIndex = 0;

	/**
	 * Package-visible so DismissLockTask can finish the activity and unregister the dispatcher.
	 */
	ILauncher launcher;
	CommandDispatcher dispatcher;
	/** Commands handled by this deployer. */
	private Command screenOnCommand, screenIndexCommand, userPresentCommand;
	private EntryReader iconStore;

	public LockScreenDeployer(ILauncher launcher) {
		Assert.assertNotNull(launcher);

		this.launcher = launcher;

		screenOnCommand = new Command(Intent.ACTION_SCREEN_ON, this);
		screenIndexCommand = new Command(SMARTISAN_ACTION_SCREEN_INDEX, this);
		userPresentCommand = new Command(Intent.ACTION_USER_PRESENT, this);

		// The launcher is cast to Context here and to Activity later, so it must be an Activity
		// implementing ILauncher.
		dispatcher = new CommandDispatcher((Context) this.launcher);
		// Each register call registers the receiver again with the grown filter.
		dispatcher.register(screenOnCommand);
		dispatcher.register(screenIndexCommand);
		dispatcher.register(userPresentCommand);
		iconStore = new EntryReader((Context) this.launcher);
	}

	public static void setScreenIndex(int index) {
		screenIndex = index;
	}

	public void deployIconReasonable(IconEntry entries[]) {
		TextAtlas textAtlas = this.launcher.getLocalXContext()
				.getTextTextureManager();

		XShortcutInfo shortcuts[] = new XShortcutInfo[entries.length];

		for (int i = 0; i < entries.length; i++) {
			IconEntry entry = entries[i];
			// Each entry is decoded, scaled to a SettingsValue.ICON_SIZE square and uploaded as
			// t_icon plus its index.
			Bitmap sourceBitmap = BitmapFactory.decodeByteArray(entry.icon, 0,
					entry.icon.length);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, SettingsValue.ICON_SIZE,
					SettingsValue.ICON_SIZE, true);
			TextureManager texManager = this.launcher.getLocalXContext()
					.getTextureManager();
			try {
				// Deleting first lets a later deploy reuse the same names; the exception for a
				// missing texture is ignored.
				texManager.deleteTexture("t_icon" + i);
			} catch (Exception e) {
			}
			texManager.addTextureId(scaledBitmap, "t_icon" + i, false);
			// Both bitmaps are recycled right after addTextureId returns.
			sourceBitmap.recycle();
			scaledBitmap.recycle();
			textAtlas.addText(entry.title);
			XShortcutInfo shortcut = new XShortcutInfo(i, entry.title);
			shortcut.messageCount = 0;
			shortcuts[i] = shortcut;
		}

		// The atlas is flushed once, after every title has been added.
		textAtlas.flush();

		// getDivider is the screen count from the last query, so with 12 screen and 4 dock
		// entries, shortcuts 0-11 go to the workspace and 12-15 to the dock.
		XShortcutInfo workspaceShortcuts[] = new XShortcutInfo[getDivider()];
		System.arraycopy(shortcuts, 0, workspaceShortcuts, 0, getDivider());
		this.launcher.setWorkspaceApps(workspaceShortcuts);

		XShortcutInfo dockShortcuts[] = new XShortcutInfo[shortcuts.length
				- getDivider()];
		System.arraycopy(shortcuts, getDivider(), dockShortcuts, 0,
				shortcuts.length - getDivider());
		this.launcher.setDockApps(dockShortcuts);
	}

	public int getDivider() {
		return iconStore.getCount();
	}

	@Override
	public void handleCommand(Command incomingCommand) {
		Log.i("smart", "handle cmd : " + incomingCommand.getAction());
		// Matching is by identity, so only the three commands made in the constructor are
		// recognized.
		if (screenOnCommand == incomingCommand)
			this.handleScreenUnlocked();
		else if (screenIndexCommand == incomingCommand)
			this.handleScreenIndexArrival();
		else if (userPresentCommand == incomingCommand)
			this.handleUserPresentNow();
	}

	public void handleScreenIndexArrival() {
	}

	public void handleScreenLocked() {
		IconEntry[] newEntries = iconStore.queryEntries(screenIndex);
		deployIconReasonable(newEntries);
	}

	public void handleScreenUnlocked() {
	}

	public void handleUserPresentNow() {
		launcher.getWorkspace().dance();

		// The delay is UnLockAnimValues.TOTAL_DURATION milliseconds, letting the dance run before
		// the activity is finished.
		if (launcher != null)
			((Activity) launcher).getWindow().getDecorView()
					.postDelayed(new DismissLockTask(this), UnLockAnimValues.TOTAL_DURATION);
	}
}
