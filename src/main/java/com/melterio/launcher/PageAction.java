/*
 * Kinds of page change passed to PageUpdateListener; XPagedView sends NEW_PLUGIN when it creates a
 * page.
 */
package com.melterio.launcher;

enum PageAction
{
	NEW_PLUGIN, REMOVE, HIDDENT, LOCKED;
}
