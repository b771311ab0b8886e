/*
 * Copies each tween value into the cover view's material as the float parameter identified by
 * coverAlphaId, so a tween animates that cover's alpha.
 */
package com.melterio.launcher;

import com.melterio.easing.Tween;
import com.melterio.easing.TweenListener;

final class CoverPropertyListener
  implements TweenListener
{
  private CoverView coverView;

  CoverPropertyListener(CoverView coverView)
  {
    this.coverView = coverView;
  }

  @Override
  public final void onUpdate(Tween tween)
  {
    float value = ((Float)tween.getValue()).floatValue();
    this.coverView.material.setFloatValue(this.coverView.coverAlphaId, value);
  }
}
