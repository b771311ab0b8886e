/*
 * Creates GL textures from bitmaps and keeps them under string names so they can be fetched or
 * deleted later.
 */
package com.melterio.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.melterio.context.XContext;

import java.util.HashMap;

/**
 * Uploads bitmaps as GL textures and keeps them by name. Call only on the GL thread.
 */
public final class TextureManager {
	private final HashMap<String, Texture> textures = new HashMap<String, Texture>();

	public TextureManager(XContext context) {
	}

	/**
	 * Returns null when no texture has this name.
	 */
	public Texture getGlTexture(String name) {
		return textures.get(name);
	}

	public void deleteTexture(String name) {
		// The entry is removed from the map before the GL name is deleted; an unknown name does
		// nothing.
		Texture texture = textures.remove(name);
		if (texture != null) {
			GlUtils.deleteTexture(texture.getGLId());
		}
	}

	/**
	 * The bitmap is kept; the caller may draw into it again.
	 */
	public Texture addTextureId(Bitmap bitmap, String name) {
		return addTextureId(bitmap, name, false);
	}

	/**
	 * Uploads the bitmap under name, replacing any texture of that name in the map, and recycles
	 * the bitmap afterwards when recycle is true.
	 */
	public Texture addTextureId(Bitmap bitmap, String name, boolean recycle) {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		// This texture stays bound to GL_TEXTURE_2D on the active unit after the call returns.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		// Linear without mipmaps and clamped edges, so textures of any size (240x240 icons) are
		// complete under GLES 2.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Uploads level 0 in the bitmap's own format; recycling happens only after this upload,
		// since GL keeps its own copy.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (recycle) {
			bitmap.recycle();
		}
		Texture texture = new Texture(ids[0]);
		// Callers use the returned Texture, or fetch it again with getGlTexture under the same
		// name.
		textures.put(name, texture);
		return texture;
	}
}
