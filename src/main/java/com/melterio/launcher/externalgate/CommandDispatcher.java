/*
 * Receives broadcasts for the actions of registered commands and hands each matching Command to
 * its handler. Each register call adds its action to one shared IntentFilter and registers the
 * receiver again, so the filter covers every queued command. The screen-index action skips the
 * queue: it stores the index and starts an activity.
 */
package com.melterio.launcher.externalgate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.concurrent.ConcurrentLinkedQueue;

/** 广播，负责给动作命令分配处理器 */
public class CommandDispatcher extends BroadcastReceiver {
	private Context context;
	private IntentFilter filter;
	private ConcurrentLinkedQueue queue;

	/**
	 * Leaves context, filter and queue null, so register and unregister cannot be used on such an
	 * instance.
	 */
	public CommandDispatcher() {
	}

	public CommandDispatcher(Context context) {
		this.context = context;
		this.filter = new IntentFilter();
		this.queue = new ConcurrentLinkedQueue();
	}

	public final void unregister() {
		if (queue != null)
			queue.clear();

		filter = null;
		context.unregisterReceiver(this);
	}

	/**
	 * * 注册一个命令，使一个命令对象被加入到队列， 由该命令决定过滤的动作类型
	 * 
	 * @param cmd
	 *            命令
	 * @return 命令是否被成功注册接收
	 */
	public final boolean register(Command cmd) {
		// Command does not override equals, so duplicates are found by reference; a repeat returns
		// false and changes nothing.
		if (cmd == null || queue.contains(cmd))
			return false;

		queue.add(cmd);
		filter.addAction(cmd.getAction());

		try {
			// Unregistering first, ignoring the failure when not yet registered, lets registration
			// use the grown filter.
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
		context.registerReceiver(this, filter);
		return true;
	}

	/** 接收事件，根据动作命令的处理器进行命令的处理 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// screen index 广播需要额外处理
		if (LockScreenDeployer.SMARTISAN_ACTION_SCREEN_INDEX.equals(intent.getAction())) {
			// The same extra, default 0, is stored for later icon queries and also passed on as
			// the page to show.
			LockScreenDeployer.setScreenIndex(intent.getIntExtra(LockScreenDeployer.EXTRA_KEY_SCREEN_INDEX, 0));

			ComponentName thisCmp = new ComponentName(context, "com.mitara.launcher.XLauncher");
			Intent launchingIntent = new Intent();
			launchingIntent.setComponent(thisCmp);
			launchingIntent.putExtra("KEY_SET_PAGE", intent.getIntExtra(LockScreenDeployer.EXTRA_KEY_SCREEN_INDEX, 0));
			// A receiver context is not an Activity, so starting an activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			launchingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchingIntent);
			return;
		}

		try {
			// Every command with a matching action runs; an exception stops the remaining ones and
			// is only printed.
			for (Object obj : queue) {
				Command cmd = (Command) obj;

				if (intent.getAction().equals(cmd.getAction()))
					cmd.getHandler().handleCommand(cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
