/*
 * A cover plane whose opacity is a shader uniform. coverInit builds its material from the cover
 * definition and sets the CoverAlpha uniform to 0.8. playDemo starts a tween between 0.8 and 0,
 * and resetDemo puts 0.8 back. coverInit must run before the other two, because it sets material
 * and coverAlphaId.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.easing.QuadEase;
import com.melterio.easing.Tween;
import com.melterio.material.MaterialDef;
import com.melterio.render.Material;
import com.melterio.value.ShortColor;
import com.melterio.view.GridPlane;

/**
 * 黑色遮罩View
 */
public class CoverView extends GridPlane {
	public static final String J3MDEFINE_FILE = "Common/MatDefs/Light/cover.j3md";
	Material material;
	int coverAlphaId;

	/**
	 * 默认构造方法
	 * 
	 * @param xContext
	 *            运行上下文对象
	 * @param width
	 *            view宽度，使用照素单位
	 * @param height
	 *            view高度，使用像素单位
	 * @param gridX
	 *            已棋盘格控制方式渲染，此处为x轴上格子数量
	 * @param gridY
	 *            已棋盘格控制方式渲染，此处为y轴上格子数量
	 */
	public CoverView(XContext xContext, float x, float y, float width,
			float height, int gridX, int gridY, ShortColor color) {
		super(xContext, x, y, width, height, gridX, gridY, color);
	}

	/**
	 * Builds a 1 by 1 grid with an all-zero colour; the integer position goes straight to the
	 * float parameters of the base class.
	 */
	public CoverView(XContext xContext, int x, int y, float width, float height) {
		super(xContext, x, y, width, height, 1, 1, new ShortColor(0, 0, 0, 0));
	}

	public void coverInit() {
		MaterialDef mDef = mXContext.getMaterialDefManager().find(
				J3MDEFINE_FILE);
		if (mDef == null) {
			mDef = (MaterialDef) mXContext.getAssetManager().loadAsset(
					J3MDEFINE_FILE);
		}
		// Registration runs whether the definition was found or freshly loaded, so a found one is
		// registered again under the same path.
		mXContext.getMaterialDefManager().register(mDef, J3MDEFINE_FILE);
		material = mDef.getMaterialFactory().create(mXContext.getAssetManager(),
				scene().getWorldParam());
		materials().addMaterial(material);

		// The uniform ID is looked up once, by the name in SettingsValue.ShadowCoverAlpha, and
		// kept for resetDemo.
		coverAlphaId = material.getUniformID(SettingsValue.ShadowCoverAlpha);
		
		material.setFloatValue(coverAlphaId, (float) 0.8);
	}

	public void playDemo() {
		// Runs between 0.8, the alpha coverInit sets, and 0, with duration 1000, no delay and
		// QuadEase mode 1; CoverPropertyListener is given this view.
		Tween tween = Tween.create(mXContext, 0.8f, 0);
		tween.setDuration(1000);
		tween.setDelay(0);
		tween.setInterpolator(new QuadEase((byte) 1));
		tween.addListener(new CoverPropertyListener(this));
		tween.start();		
	}
	public void resetDemo(){
		material.setFloatValue(coverAlphaId, (float) 0.8);
	}
}
