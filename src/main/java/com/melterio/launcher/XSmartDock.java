package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.material.MaterialDef;
import com.melterio.render.Material;
import com.melterio.render.Texture;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;
import com.melterio.view.GridPlane;

/**
 * A dock holding up to four XCell children in one row.
 */
public class XSmartDock extends GridPlane {
	/**
	 * Row n - 1 holds the x positions for n cells, e.g. two cells sit at 120 and 360. Entries past
	 * the cell count stay 0.
	 */
	private static final float[][] cellXOffsets;
	public static final String UV_KEY = "dock_uv";
	private Material material;
	static {
		float arrayOfFloat1[] = new float[4];
		arrayOfFloat1[0] = 240;
		float arrayOfFloat2[] = new float[4];
		arrayOfFloat2[0] = 120;
		arrayOfFloat2[1] = 360;
		float arrayOfFloat3[] = new float[4];
		arrayOfFloat3[1] = 240;
		arrayOfFloat3[2] = 480;
		float arrayOfFloat4[] = new float[4];
		arrayOfFloat4[0] = -40;
		arrayOfFloat4[1] = 150;
		arrayOfFloat4[2] = 330;
		arrayOfFloat4[3] = 520;
		float arrayOfFloat5[][] = new float[4][];
		arrayOfFloat5[0] = arrayOfFloat1;
		arrayOfFloat5[1] = arrayOfFloat2;
		arrayOfFloat5[2] = arrayOfFloat3;
		arrayOfFloat5[3] = arrayOfFloat4;
		cellXOffsets = arrayOfFloat5;
	}

	public XSmartDock(XContext xContext, float x, float y, float w, float h) {
		
		super(xContext, x, y, w, h, 1, 1, new ShortColor(255, 0, 0, 255));
		Texture texture = mXContext.getTextureManager().getGlTexture("t_main");
		// The lit material is set up only for texture type 1. Otherwise the dock keeps the color
		// passed to super.
		if (texture.getType() == 1) {
			updateUVs(texture.getUVInfo(UV_KEY, null));
			MaterialDef materialDef = xContext.getMaterialDefManager()
					.find("Common/MatDefs/Light/xlauncher.j3md");

			// The definition is loaded once and registered, so later docks reuse it from the
			// manager.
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
			// A fifth cell would index past the four rows, so callers must check isFull first.
			cell.setPosition(new Vector3(cellXOffsets[numChildren() - 1][i],
					-11));
		}
	}

	public void addItem(XShortcutInfo info) {
		// add a cell to the dock
		XCell cell = new XCell(mXContext, 0, 0, 236, 302);
		// The cell is added even for a negative icon index and takes a slot as an empty cell.
		addChild(cell);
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
		// All cells move, since their x positions depend on the cell count.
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
			// Null entries take no slot, and later items close up.
			if (items[i] != null) {
				addItem(items[i]);
			}
		}
		layoutCells();
	}
}
