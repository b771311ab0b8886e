package com.melterio.launcher.externalgate;

import android.app.Activity;

/**
 * Finishes the launcher activity once posted after the unlock animation, then stops the deployer's
 * dispatcher from receiving broadcasts.
 */
final class DismissLockTask implements Runnable {
	private LockScreenDeployer deployer;

	DismissLockTask(LockScreenDeployer deployer) {
		this.deployer = deployer;
	}

	@Override
	public final void run() {
		((Activity) deployer.launcher).finish();
		deployer.dispatcher.clearAbortBroadcast();
		deployer.dispatcher.unregister();
	}
}
