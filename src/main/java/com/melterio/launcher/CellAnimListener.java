/*
 * Drives one cell of a grid page through one keyframe segment of the unlock animation. On each
 * tween update it writes the tween's value as the cell's z and blends the cell's CoverAlpha
 * between this keyframe and the next by tween progress.
 */
package com.melterio.launcher;

import com.melterio.easing.Tween;
import com.melterio.easing.TweenListener;
import com.melterio.render.Material;
import com.melterio.value.Vector3;

final class CellAnimListener
  implements TweenListener
{
  private int cellIndex;
  private int keyframeIndex;
  private XGridPage page;

  CellAnimListener(XGridPage page, int cellIndex, int keyframeIndex)
  {
    this.page = page;
    this.cellIndex = cellIndex;
    this.keyframeIndex = keyframeIndex;
  }

  @Override
  public final void onUpdate(Tween tween)
  {
    XCell cell = (XCell)this.page.getChildAt(this.cellIndex);
    Vector3 pos = cell.getPosition();
    pos.z = ((Float)tween.getValue()).floatValue();
    cell.setPosition(pos);
    // This is a linear blend between keyframe k and k + 1, and the table row needs an entry at
    // keyframeIndex + 1. For example, alphas 0.2 and 1.0 at progress 0.5 give 0.6.
    float coverAlpha = UnLockAnimValues._COVER_ALPHA[this.cellIndex][this.keyframeIndex] + 
      (UnLockAnimValues._COVER_ALPHA[this.cellIndex][(this.keyframeIndex + 1)] - 
      UnLockAnimValues._COVER_ALPHA[this.cellIndex][this.keyframeIndex]) * 
      tween.getProgress();
    ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("CoverAlpha", coverAlpha);
  }
}
