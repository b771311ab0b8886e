/*
 * Pairs a non-null broadcast action with the handler that processes it; both are asserted and
 * never change afterwards.
 */
package com.melterio.launcher.externalgate;

import junit.framework.Assert;

public final class Command {
	private String action;
	private CommandHandler handler;

	public Command(String action, CommandHandler handler) {
		Assert.assertNotNull(action);
		Assert.assertNotNull(handler);

		this.action = action;
		this.handler = handler;
	}

	public final String getAction() {
		return action;
	}

	public final CommandHandler getHandler() {
		return handler;
	}
}
