/*
 * Lays out shortcut cells as a 3 by 3 grid on one page and sizes each cell from the page size,
 * padding and gaps. It also recomputes each cell's edge shadows from z differences between
 * neighbours. Cells are added one at a time in row-major order, so a child's index fixes its
 * column and row, and setItems rebuilds the page and pads it with empty cells. A size change
 * recomputes cell size before re-laying cells out. Each finished animation frame refreshes the
 * shadows, which keeps them in step with the unlock animation's z tweens.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.easing.Tween;
import com.melterio.render.Material;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;
import com.melterio.view.GridPlane;

public final class XGridPage extends GridPlane
{
  private int paddingLeft = 2;

  private int paddingRight = 2;

  private int paddingTop = 6;

  private int paddingBottom = 6;

  private int columnGap = 4;

  private int rowGap = 4;

  /**
   * Stays -1 until updateCellSize runs; layout reads it, so sizes must be computed first.
   */
  private float cellWidth = -1.0F;

  private float cellHeight = -1.0F;

  private int columns = 3;

  private int rows = 3;

  /**
   * This is the capacity used by isPageFull, and it is recomputed together with the cell size.
   */
  private int cellCount = this.columns * this.rows;

  public XGridPage(XContext xContext, float width, float height)
  {
    this(xContext, width, height, (byte)0);
  }

  private XGridPage(XContext xContext, float width, float height, byte marker)
  {
    this(xContext, width, height, '\000');
  }

  private XGridPage(XContext xContext, float width, float height, char marker)
  {
    // Positive sizes below 50 are raised to 50; zero and negative values pass through unchanged.
    super(xContext, 
      0.0F, 
      0.0F, 
      (width > 0.0F) ? ((width < 50.0F) ? 50.0F : width) : width, 
      (height > 0.0F) ? ((height < 50.0F) ? 50.0F : height) : height, 
      1, 
      1, 
      new ShortColor(0, 0, 255, 255));
    this.columns = 3;
    this.rows = 3;
    // Cell size must exist before layoutCells, since layoutCell reads it.
    updateCellSize();
    layoutCells();
    touchable(true);
  }

  private void layoutCell(XCell cell, int index)
  {
    cell.resize(this.cellWidth, this.cellHeight);
    // The index is row-major: with 3 columns, index 4 is column 1, row 1.
    int xIndex = index % this.columns;
    int yIndex = index / this.columns;

    float left = this.paddingLeft + (this.cellWidth + this.columnGap) * xIndex;
    // y is measured up from the page bottom, so row 0 gets the largest value. With cells of 156 by
    // 160, page height 500 and index 4, left = 2 + 160 = 162 and top = 500 - (164 + 6 + 160) =
    // 170.
    float top = getHeightLocal() - (yIndex * (this.cellHeight + this.rowGap) + 
      this.paddingTop + this.cellHeight);
    cell.setPosition(new Vector3(left, top));
  }

  private void updateCellSize()
  {
    // Subtracts both paddings and the gaps, then splits the rest evenly. Width 480 gives (480 - 2
    // - 2 - 8) / 3 = 156, and height 500 gives (500 - 6 - 6 - 8) / 3 = 160.
    this.cellWidth = ((getWidthLocal() - this.paddingLeft - this.paddingRight - 
      this.columnGap * (this.columns - 1)) / this.columns);
    this.cellHeight = ((getHeightLocal() - this.paddingTop - this.paddingBottom - 
      this.rowGap * (this.rows - 1)) / this.rows);
    this.cellCount = (this.columns * this.rows);
  }

  private void layoutCells()
  {
    for (int i = 0; i < numChildren(); i++) {
      XCell cell = (XCell)getChildAt(i);
      layoutCell(cell, i);
    }
  }

  /**
   * Shadows come from neighbours that stand higher in z, scaled by 1.5. Left and bottom start from
   * 0, while top and right start from the full cell size minus the shadow. E.g. a right neighbour
   * 10 higher with cell width 156 gives RShadow 141. A neighbour slot with no cell yet counts as none.
   */
  private void updateShadows()
  {
    for (int i = 0; i < numChildren(); i++) {
      int xIndex = i % this.columns;
      int yIndex = i / this.columns;
      int left = -1;
      int top = -1;
      int right = -1;
      int bottom = -1;

      // Because cells are filled in index order, a left or top neighbour inside the grid always
      // exists. Only right and bottom also need the numChildren check.
      if (xIndex > 0) {
        left = i - 1;
      }
      if (yIndex > 0) {
        top = i - this.columns;
      }
      if (xIndex < this.columns - 1 && i + 1 < numChildren()) {
        right = i + 1;
      }
      if (yIndex < this.rows - 1 && i + this.columns < numChildren()) {
        bottom = i + this.columns;
      }
      XCell cell = (XCell)getChildAt(i);
      float z = ((XCell)getChildAt(i)).getPosition().z;
      float shadow = 0.0F;
      if (left < 0) {
        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("LShadow", 0.0F);
      }
      else {
        shadow = ((XCell)getChildAt(left)).getPosition().z - z;
        if (shadow > 0.0F) {
          shadow *= 1.5F;
        }
        else {
          shadow = 0.0F;
        }

        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("LShadow", shadow);
      }
      if (top < 0) {
        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("TShadow", this.cellHeight);
      }
      else {
        shadow = ((XCell)getChildAt(top)).getPosition().z - z;
        if (shadow > 0.0F) {
          shadow = this.cellHeight - shadow * 1.5F;
        }
        else {
          shadow = this.cellHeight;
        }

        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("TShadow", shadow);
      }
      if (right < 0) {
        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("RShadow", this.cellWidth);
      }
      else {
        shadow = ((XCell)getChildAt(right)).getPosition().z - z;
        if (shadow > 0.0F) {
          shadow = this.cellWidth - shadow * 1.5F;
        }
        else {
          shadow = this.cellWidth;
        }

        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("RShadow", shadow);
      }
      if (bottom < 0) {
        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("BShadow", 0.0F);
      }
      else {
        shadow = ((XCell)getChildAt(bottom)).getPosition().z - z;
        if (shadow > 0.0F)
          shadow *= 1.5F;
        else {
          shadow = 0.0F;
        }

        ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("BShadow", shadow);
      }
    }
  }

  public final void addCell(XShortcutInfo item)
  {
    // A new cell starts at the current cell size, and layoutCell places it at the end of this
    // method.
    XCell cell = 
      new XCell(
      this.mXContext, 
      0.0F, 
      0.0F, 
      this.cellWidth, 
      this.cellHeight);
    // The name uses the index before adding, so a page holding 4 cells names the new one "cell(1 ,
    // 1)".
    cell.name("cell(" + numChildren() / 3 + " , " + numChildren() % 3 + ")");
    addChild(cell);

    cell.updateMaterial(numChildren() - 1);

    // A negative iconTextureIndex marks an empty slot, and the cell then gets no icon, title or
    // count.
    if (item.iconTextureIndex >= 0) {
      cell.updateIcon(item.iconTextureIndex);
      if (item.title != null) {
        cell.updateTitle(item.title);
      }
      cell.updateMessageCount(item.messageCount);
      cell.updateLayout();
    }
    layoutCell(cell, numChildren() - 1);
  }

  /**
   * Appends like addCell but does not name the cell. It applies icon, title and count only when
   * iconTextureIndex is non-negative and below index, and the cell still goes to the last slot.
   */
  public final void addCellAt(XShortcutInfo item, int index)
  {
    XCell cell = 
      new XCell(
      this.mXContext, 
      0.0F, 
      0.0F, 
      this.cellWidth, 
      this.cellHeight);
    addChild(cell);

    cell.updateMaterial(numChildren() - 1);

    if ((item.iconTextureIndex < index) && 
      (item.iconTextureIndex >= 0)) {
      cell.updateIcon(item.iconTextureIndex);

      if (item.title != null) {
        cell.updateTitle(item.title);
      }
      cell.updateMessageCount(item.messageCount);
      cell.updateLayout();
    }
    layoutCell(cell, numChildren() - 1);
  }

  public final void setItems(XShortcutInfo[] items)
  {
    clearAllChildren();

    for (int i = 0; i < items.length; ++i)
      addCell(items[i]);
    int remainder;
    // Pads the page to a multiple of 9 with empty cells. For example, 11 items leave remainder 2,
    // so 7 placeholders follow for 18 cells in all.
    if ((remainder = items.length % 9) != 0) {
      int fillCount = 9 - remainder;
      for (int i = 0; i < fillCount; ++i)
        addCell(new XShortcutInfo(-1, null));
    }
  }

  public final boolean isPageFull()
  {
    // With the 3 by 3 grid the page is full at 9 cells.
    return numChildren() >= this.cellCount;
  }

  public final void resetCells()
  {
    // Running tweens are stopped first so they cannot overwrite the reset values written below.
    Tween.cancelAll();
    for (int i = 0; i < numChildren(); ++i) {
      XCell cell = (XCell)getChildAt(i);
      Vector3 pos = cell.getPosition();
      // Keyframe 0 of the unlock tables holds the resting z and cover alpha, and the tables need a
      // row for each child.
      pos.z = UnLockAnimValues._Z_WAYPOINT[i][0];
      cell.setPosition(pos);
      float coverAlpha = UnLockAnimValues._COVER_ALPHA[i][0];
      ((Material)cell.getMaterial().getMaterials().get(0)).setFloatValue("CoverAlpha", coverAlpha);
    }
    // Shadows are recomputed from the reset z values.
    updateShadows();
  }

  @Override
  public final void onAnimationFrameFinished() {
    // XPagedView calls this after an animation frame, so shadows track z changes made by the demo
    // tweens.
    updateShadows();
  }

  @Override
  public final void onSizeChange(float oldWidth, float oldHeight) {
    // Cell size must be updated before layoutCells reads it.
    updateCellSize();
    layoutCells();
    name("xpage:" + hashCode());
  }
}
