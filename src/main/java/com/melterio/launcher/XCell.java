/*
 * A launcher cell plane holding three children: an icon plane, a text label and a message badge
 * that starts hidden. Each update method looks up a texture by ID, finds or loads a material
 * definition, builds a material with the same lighting values and attaches it to the cell or to
 * one child. updateMaterial also takes its UVs from the main atlas. updateLayout places the
 * children from the cell's current size, the SettingsValue hide flags and the stored message
 * count, and it runs again on every size change.
 */
package com.melterio.launcher;

import com.melterio.context.XContext;
import com.melterio.material.MaterialDef;
import com.melterio.render.Material;
import com.melterio.render.Texture;
import com.melterio.render.TextRegion;
import com.melterio.value.ShortColor;
import com.melterio.value.Vector3;
import com.melterio.view.GridPlane;

public class XCell extends GridPlane {
	public static final String UV_KEY_PREFIX = "cell_uv_";
	private GridPlane iconView;
	private TextLabel titleView;
	private GridPlane messageBadge;
	/**
	 * Last material built by updateMaterial; the other update methods use locals instead.
	 */
	private Material material;
	/**
	 * Stored by updateMessageCount and read by updateLayout to decide whether the badge shows.
	 */
	private int messageCount = 0;

	public XCell(XContext xContext, float x, float y, float width, float height) {
		super(xContext, x, y, width, height, 1, 1, new ShortColor(255, 0, 0,
				255));
		// The icon is centred in the cell: in a 236 x 302 cell it sits at ((236 - 240) / 2, (302 -
		// 240) / 2) = (-2, 31).
		iconView = new GridPlane(xContext, (width - SettingsValue.ICON_SIZE)
				/ 2, (height - SettingsValue.ICON_SIZE)
				/ 2, SettingsValue.ICON_SIZE, SettingsValue.ICON_SIZE, 1, 1,
				new ShortColor(0, 0, 0, 255));
		addChild(iconView);
		titleView = new TextLabel(xContext);
		addChild(titleView);
		// The badge starts one badge size in from the cell's width and height; updateLayout moves
		// it when it is shown.
		messageBadge = new GridPlane(xContext, width
				- SettingsValue.TEXTURE_BADGE_WIDTH, height
				- SettingsValue.TEXTURE_BADGE_HEIGHT,
				SettingsValue.TEXTURE_BADGE_WIDTH,
				SettingsValue.TEXTURE_BADGE_HEIGHT, 1, 1, new ShortColor(0, 0,
						0, 255));
		messageBadge.isVisible(false);
		addChild(messageBadge);
	}

	@Override
	protected void onSizeChange(float width, float height) {
		// Layout is recomputed from the new size, so the icon, title and badge follow it.
		updateLayout();
	}

	public void hideTitle(boolean hide) {

	}

	public void updateIcon(int imageId) {
		// The texture key is the icon prefix plus the ID, so 5 gives "t_icon5". A missing texture
		// leaves the icon untouched.
		Texture texture = mXContext.getTextureManager().getGlTexture(
				SettingsValue.TEXTURE_ID_ICON + imageId);
		if (texture != null) {
			MaterialDef mDef = mXContext.getMaterialDefManager().find(
					SettingsValue.J3MDEFINE_FILE_ICON);
			// The definition is registered only when it had to be loaded, so later calls find it
			// through the manager.
			if (mDef == null) {
				mDef = (MaterialDef) mXContext.getAssetManager().loadAsset(
						SettingsValue.J3MDEFINE_FILE_ICON);
				mXContext.getMaterialDefManager().register(mDef,
						SettingsValue.J3MDEFINE_FILE_ICON);
			}

			Material material = mDef.getMaterialFactory().create(
					mXContext.getAssetManager(),
					mXContext.getCurrentScene().getWorldParam());
			material.addTexture(texture, "DiffuseMap");
			material.setColorValue("Ambient", 0, 0, 0, 1);
			material.setColorValue("Diffuse", 0.59f, 0.59f, 0.59f, 1.0f);
			material.setColorValue("Specular", 0.0f, 0.0f, 0.0f, 1.0f);
			material.setFloatValue("Shininess", 10);
			material.setFloatValue("ParallaxHeight", 0.0f);
			material.setBooleanValue("UseMaterialColors", false);

			iconView.materials().addMaterial(material);
		}
	}

	public void updateLayout() {
		// With the title hidden, the icon is centred. Otherwise the icon is offset 18 in y, and
		// the title sits at a fixed y of 54, centred plus 2. In a 236 x 302 cell the icon goes to
		// (-2, 49).
		if (SettingsValue.isHideText) {
			titleView.isVisible(false);
			iconView.setPosition(new Vector3(
					(getWidthLocal() - SettingsValue.ICON_SIZE) / 2,
					(getHeightLocal() - SettingsValue.ICON_SIZE) / 2));
		} else {
			titleView.isVisible(true);
			iconView.setPosition(new Vector3((getWidthLocal() - SettingsValue.ICON_SIZE)/2,
					(getHeightLocal() - SettingsValue.ICON_SIZE)/2+18));
			titleView.setPosition(new Vector3((getWidthLocal() - titleView
					.getWidthLocal()) / 2 + 2, 54));
		}
		// The badge shows only when there are messages and the hide flag is off. In a 236 x 302
		// cell it goes to (118 - 25, 151 + 53.6, 2) = (93, 204.6, 2).
		if (SettingsValue.isHideMessage || messageCount <= 0) {
			messageBadge.isVisible(false);
		} else {
			 messageBadge.setPosition(new Vector3(getWidthLocal()*0.5f - 25, getHeightLocal()*0.5f + 53.6f, 2f));
			messageBadge.isVisible(true);
		}
	}

	public void updateMaterial(int index) {
		// Indices from TEXTURE_CELL_COUNT upward get no material, only the name below.
		if (index < SettingsValue.TEXTURE_CELL_COUNT) {
			Texture texture = mXContext.getTextureManager().getGlTexture(
					SettingsValue.TEXTURE_ID_MAIN);
			if (texture.getType() != Texture.TYPE_GROUP) // tag atlas
			{
				// A main texture that is not a group returns here, before the name is set.
				return;
			}
			// UVs come from the atlas entry named by the prefix and the index, so 4 gives
			// "cell_uv_4".
			updateUVs(texture.getUVInfo(UV_KEY_PREFIX + index, null));

			MaterialDef mDef = mXContext.getMaterialDefManager().find(
					SettingsValue.J3MDEFINE_FILE);
			if (mDef == null) {
				mDef = (MaterialDef) mXContext.getAssetManager().loadAsset(
						SettingsValue.J3MDEFINE_FILE);
				mXContext.getMaterialDefManager().register(mDef,
						SettingsValue.J3MDEFINE_FILE);
			}

			material = mDef.getMaterialFactory().create(
					mXContext.getAssetManager(),
					mXContext.getCurrentScene().getWorldParam());
			material.addTexture(texture, "DiffuseMap");
			material.setColorValue("Ambient", 0, 0, 0, 1);
			material.setColorValue("Diffuse", 0.59f, 0.59f, 0.59f, 1.0f);
			material.setColorValue("Specular", 0.0f, 0.0f, 0.0f, 1.0f);
			material.setFloatValue("Shininess", 10);
			material.setFloatValue("ParallaxHeight", 0.0f);
			material.setBooleanValue("UseMaterialColors", false);
			// Depth testing is enabled only on the cell's own material, not on the icon, badge or
			// title materials.
			material.setDepthTest(true);

			materials().addMaterial(material);
		}
		// Names the cell by column and row in a three-wide grid, so index 7 gives "cell(1 , 2)".
		this.name("cell(" + index % 3 + " , " + index / 3 + ")");
	}

	public void updateMessageCount(int count) {
		// The count is stored even when it is zero or has no texture, but badge visibility changes
		// only at the next updateLayout.
		messageCount = count;
		if (messageCount > 0) {
			Texture texture = mXContext.getTextureManager().getGlTexture(
					SettingsValue.TEXTURE_ID_MSGCOUNT_PREFIX + messageCount);
			if (texture != null) {
				MaterialDef mDef = mXContext.getMaterialDefManager().find(
						SettingsValue.J3MDEFINE_FILE_ICON);
				if (mDef == null) {
					mDef = (MaterialDef) mXContext.getAssetManager()
							.loadAsset(SettingsValue.J3MDEFINE_FILE_ICON);
					mXContext.getMaterialDefManager().register(mDef,
							SettingsValue.J3MDEFINE_FILE_ICON);
				}

				Material material = mDef.getMaterialFactory().create(
						mXContext.getAssetManager(),
						mXContext.getCurrentScene().getWorldParam());
				material.addTexture(texture, "DiffuseMap");
				material.setColorValue("Ambient", 0, 0, 0, 1);
				material.setColorValue("Diffuse", 0.59f, 0.59f, 0.59f, 1.0f);
				material.setColorValue("Specular", 0.0f, 0.0f, 0.0f, 1.0f);
				material.setFloatValue("Shininess", 10);
				material.setFloatValue("ParallaxHeight", 0.0f);
				material.setBooleanValue("UseMaterialColors", false);

				messageBadge.materials().addMaterial(material);
			}
		}
	}

	public void updateTitle(String text) {
		// The label is renamed before the checks, so null or empty text still renames it (null
		// gives "text - null") and then stops.
		titleView.name("text - " + text);
		if (text == null || text.equals("")) {
			return;
		}

		// The text texture manager supplies a region for the string. Without one, the label keeps
		// its old size and material.
		TextRegion textInfo = titleView.mXContext
				.getTextTextureManager().getRegion(text);
		if (textInfo == null) {
			return;
		}

		// Size and UVs are applied before the texture check, so a missing texture leaves the label
		// resized without a new material. UV order is left, top, width, height.
		titleView.resize(textInfo.width, textInfo.height);
		titleView.updateUVs(new float[] {textInfo.u, textInfo.v,
				textInfo.texWidth, textInfo.texHeight });

		final Texture texture = titleView.mXContext.getTextureManager()
				.getGlTexture(textInfo.textureName);
		if (texture == null) {
			return;
		}

		MaterialDef mDef = titleView.mXContext.getMaterialDefManager().find(
				SettingsValue.J3MDEFINE_FILE_ICON);
		if (mDef == null) {
			mDef = (MaterialDef) titleView.mXContext.getAssetManager()
					.loadAsset(SettingsValue.J3MDEFINE_FILE_ICON);
			titleView.mXContext.getMaterialDefManager().register(mDef,
					SettingsValue.J3MDEFINE_FILE_ICON);
		}

		Material material = mDef.getMaterialFactory().create(
				titleView.mXContext.getAssetManager(),
				titleView.mXContext.getCurrentScene().getWorldParam());
		material.addTexture(texture, "DiffuseMap");
		material.setColorValue("Ambient", 0, 0, 0, 1);
		material.setColorValue("Diffuse", 0.59f, 0.59f, 0.59f, 1.0f);
		material.setColorValue("Specular", 0.0f, 0.0f, 0.0f, 1.0f);
		material.setFloatValue("Shininess", 10);
		material.setFloatValue("ParallaxHeight", 0.0f);
		material.setBooleanValue("UseMaterialColors", false);

		titleView.materials().addMaterial(material);
	}
}
