/*
 * Callback that XPagedView invokes with a page and the change applied to it.
 */
package com.melterio.launcher;

public abstract interface PageUpdateListener
{
  public abstract void onPageUpdate(XGridPage page, PageAction action);
}
