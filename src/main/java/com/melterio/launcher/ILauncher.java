/*
 * Contract for the launcher host: its context and workspace, an app refresh, and setters for the
 * workspace and dock shortcut arrays.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;

public interface ILauncher {
	public void updateApps();
	
	public XContext getLocalXContext();
	
	public void setWorkspaceApps(final XShortcutInfo[] apps);
	
	public void setDockApps(final XShortcutInfo[] apps);
	
	public XWorkspace getWorkspace();
}
