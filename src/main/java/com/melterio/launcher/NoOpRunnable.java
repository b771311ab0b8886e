/*
 * A Runnable whose run does nothing; PageTouchDemoListener posts it to the view.
 */
package com.melterio.launcher;

final class NoOpRunnable
  implements Runnable
{
  @Override
  public final void run()
  {
  }
}
