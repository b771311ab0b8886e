/*
 * Holds a reference to an XPagedView, and the marker byte is ignored. XPagedView reads pageGap and
 * pageWidth through it when positioning the page frame.
 */
package com.melterio.launcher;

final class PagedViewHolder
{
  final XPagedView pagedView;

  private PagedViewHolder(XPagedView pagedView)
  {
    this.pagedView = pagedView;
  }

  PagedViewHolder(XPagedView pagedView, byte marker)
  {
    this(pagedView);
  }
}
