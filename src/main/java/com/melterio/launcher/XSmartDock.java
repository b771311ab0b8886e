/*
 * Shows up to four shortcut cells in a row at fixed x offsets chosen by how many cells there are.
 * When the "t_main" texture is a texture group, it also gives itself a lit material. Each add or
 * rebuild re-lays out every cell, since the count changes all positions.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.material.MaterialDef;
import com.melterio.render.Material;
import com.melterio.render.Texture;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;
import com.melterio.view.GridPlane;

public class XSmartDock extends GridPlane {
	/**
	 * Row n - 1 holds the x of each cell when there are n cells, so two cells go to 120 and 360,
	 * and unset entries stay 0. The rows cover one to four cells, the same limit isFull reports.
	 */
	private static final float[][] cellXOffsets;
	public static final String UV_KEY = "dock_uv";
	private Material material;
	static {
		float oneCell[] = new float[4];
		oneCell[0] = 240;
		float twoCells[] = new float[4];
		twoCells[0] = 120;
		twoCells[1] = 360;
		float threeCells[] = new float[4];
		threeCells[1] = 240;
		threeCells[2] = 480;
		float fourCells[] = new float[4];
		fourCells[0] = -40;
		fourCells[1] = 150;
		fourCells[2] = 330;
		fourCells[3] = 520;
		float offsets[][] = new float[4][];
		offsets[0] = oneCell;
		offsets[1] = twoCells;
		offsets[2] = threeCells;
		offsets[3] = fourCells;
		cellXOffsets = offsets;
	}

	public XSmartDock(XContext xContext, float x, float y, float w, float h) {
		
		super(xContext, x, y, w, h, 1, 1, new ShortColor(255, 0, 0, 255));
		Texture texture = mXContext.getTextureManager().getGlTexture("t_main");
		// The lit material is set up only for a TYPE_GROUP texture. Otherwise the dock keeps the color
		// passed to super.
		if (texture.getType() == Texture.TYPE_GROUP) {
			// UVs come from the group's "dock_uv" entry.
			updateUVs(texture.getUVInfo(UV_KEY, null));
			MaterialDef materialDef = xContext.getMaterialDefManager()
					.find("Common/MatDefs/Light/xlauncher.j3md");

			// The material definition is loaded and registered only when the manager lacks it, so
			// later lookups find it there.
			if (materialDef == null) {
				materialDef = (MaterialDef) xContext
						.getAssetManager()
						.loadAsset("Common/MatDefs/Light/xlauncher.j3md");
				xContext.getMaterialDefManager().register(materialDef,
						"Common/MatDefs/Light/xlauncher.j3md");
			}
			this.material = materialDef.getMaterialFactory().create(
					xContext.getAssetManager(), xContext.getCurrentScene().getWorldParam());
			this.material.addTexture(texture, "DiffuseMap");
			this.material.setColorValue("Ambient", 0, 0, 0, 1);
			this.material.setColorValue("Diffuse", 0.59f, 0.59f, 0.59f, 1);
			this.material.setColorValue("Specular", 0, 0, 0, 1);
			this.material.setFloatValue("Shininess", 10);
			this.material.setFloatValue("ParallaxHeight", 0);
			this.material.setBooleanValue("UseMaterialColors", false);
			colorMaterialEnabled(false);
			materials().addMaterial(this.material);
		}
	}

	private void layoutCells() {
		for (int i = 0; i < numChildren(); i++) {
			XCell cell = (XCell) getChildAt(i);
			// All cells share y -11, and x comes from the row for the current count.
			cell.setPosition(new Vector3(cellXOffsets[numChildren() - 1][i],
					-11));
		}
	}

	public void addItem(XShortcutInfo info) {
		// add a cell to the dock
		XCell cell = new XCell(mXContext, 0, 0, 236, 302);
		addChild(cell);
		// An item with a negative icon index still adds a blank cell that takes a slot.
		if (info.iconTextureIndex >= 0) {
			// update icon
			cell.updateIcon(info.iconTextureIndex);
			// update title
			if (info.title != null) {
				cell.updateTitle(info.title);
			}
			cell.updateMessageCount(info.messageCount);
			cell.updateLayout();
		}
		// Every add moves all cells, because positions depend on the count.
		layoutCells();
	}

	public boolean isFull() {
		return numChildren() >= 4;
	}

	@Override
	protected void onSizeChange(float oldWidth, float oldHeight) {
		layoutCells();
	}

	public void updateItem(XShortcutInfo[] items) {
		clearAllChildren();
		for (int i = 0; i < items.length; ++i) {
			// Null entries are skipped, so they take no slot.
			if (items[i] != null) {
				addItem(items[i]);
			}
		}
		layoutCells();
	}
}
