package com.melterio.launcher.externalgate;

/**
 * Callback the dispatcher invokes with a Command whose action has arrived.
 */
public interface CommandHandler {
	/** 根据命令，获取命令处理器，处理命令 */
	public abstract void handleCommand(Command command);
}
