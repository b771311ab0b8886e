/*
 * Draws short text labels into 512x256 bitmaps and uploads them as GL textures through the
 * context's TextureManager. addText records each new distinct non-empty string and opens a pending
 * batch; flush draws every string added since the last flush into 256-pixel-wide cells, row by
 * row, starts a new texture page when the bitmap is full, and re-uploads the current page.
 * getRegion returns a string's cell only once it has been flushed. Strings and regions share
 * indices because regions are appended in the order the strings were added.
 */
package com.melterio.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.melterio.context.XContext;

public final class TextAtlas {
	/**
	 * One region per flushed string, at the same index as that string in strings.
	 */
	private TextRegion[] regions;
	private boolean pending;
	/**
	 * Number of strings already drawn, which is also the count of valid regions.
	 */
	private int drawnCount;
	private float cellHeight;
	private String[] strings;
	private int stringCount;
	/**
	 * Index of the first string of the current pending batch.
	 */
	private int pendingStart;
	private int pageIndex;
	private float baselineOffset;
	/**
	 * How many slots strings and regions grow by when full.
	 */
	private int growStep;
	private Bitmap bitmap;
	/**
	 * Name under which the page being drawn is uploaded; it changes together with pageIndex.
	 */
	private String textureName;
	private final Canvas canvas;
	private final Paint paint;
	private XContext context;

	public TextAtlas(XContext context) {
		this.pending = false;
		this.drawnCount = 0;
		this.cellHeight = 32.0f;
		this.stringCount = 0;
		this.pendingStart = this.stringCount;
		this.pageIndex = 0;
		this.baselineOffset = 24.0f;
		this.growStep = 10;
		this.textureName = "TEXT_TEXTURE_" + this.pageIndex;
		this.canvas = new Canvas();
		this.paint = new Paint();
		this.context = context;
		this.strings = new String[10];
		this.regions = new TextRegion[10];
		this.paint.setColor(-65794);
		this.paint.setTextSize(25.0f);
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.FILL);
		// Each label gets a soft black shadow offset 2 pixels down.
		this.paint.setShadowLayer(1.0f, 0.0f, 2.0f, Color.BLACK);
	}

	/**
	 * Grows each array by growStep once its count reaches its length; it runs before every write,
	 * so the write index is always in range.
	 */
	private void ensureCapacity() {
		String[] newArray;
		if (this.stringCount == this.strings.length) {
			newArray = new String[(this.strings.length + this.growStep)];
			System.arraycopy(this.strings, 0, newArray, 0, this.strings.length);
			this.strings = newArray;
		}
		if (this.drawnCount == this.regions.length) {
			TextRegion[] tmp = new TextRegion[(this.regions.length + this.growStep)];
			System.arraycopy(this.regions, 0, tmp, 0, this.regions.length);
			this.regions = tmp;
		}
	}

	/**
	 * Scans every slot, including unused null ones; equals on null is false, so only stored
	 * strings match.
	 */
	private int indexOf(String text) {
		for (int i = 0; i < this.strings.length; i++) {
			if (text.equals(this.strings[i])) {
				return i;
			}
		}
		return -1;
	}

	public final void flush() {
		String label;
		if (this.pending) {
			if (this.drawnCount == 0 && this.bitmap == null) {
				// The first bitmap is created lazily on the first flush.
				this.bitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
			}
			for (int i = this.pendingStart; i < this.stringCount; i++) {
				// The label is shortened with an ellipsis to 100 units, measured with a default
				// TextPaint rather than the drawing paint.
				label = TextUtils.ellipsize(this.strings[i], new TextPaint(), 100.0f, TextUtils.TruncateAt.END).toString();
				float x = 0.0f;
				float y = 0.0f;
				if (this.drawnCount > 0) {
					TextRegion r = this.regions[this.drawnCount - 1];
					// The next cell starts where the previous one ends: a cell at u=0 with width
					// 256 gives x=256, which still fits, so each row holds two cells.
					x = (r.u * 512.0f) + r.width;
					y = r.v * 256.0f;
					// The next cell does not fit in the current row: move to the next row or to a new page
					if (x + 256.0f > 512.0f) {
						// A new row needs room below the current one: with cellHeight 32, a row at
						// y=192 still allows y=224, while a row at y=224 fills the page, giving 8
						// rows of two cells, 16 labels per page.
						if (this.cellHeight * 2.0f + y > 256.0f) {
							TextureManager textureManager = this.context.getTextureManager();
							// The full page is uploaded under its current name, replacing any
							// earlier upload with that name, before the code moves to the next
							// page name and a blank bitmap.
							if (textureManager.getGlTexture(this.textureName) != null) {
								textureManager.deleteTexture(this.textureName);
							}
							textureManager.addTextureId(this.bitmap, this.textureName);
							this.pageIndex++;
							this.textureName = "TEXT_TEXTURE_" + this.pageIndex;
							this.bitmap.recycle();
							this.bitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
							x = 0.0f;
							y = 0.0f;
						} else {
							y += this.cellHeight;
							x = 0.0f;
						}
					}
				}
				TextRegion region = new TextRegion();
				region.textureName = this.textureName;
				region.width = 256.0f;
				region.height = this.cellHeight;
				region.u = x / 512.0f;
				region.v = y / 256.0f;
				// Texture coordinates are fractions of the 512x256 page: a 256-wide cell spans 0.5
				// in u, and a 32-high cell spans 0.125 in v.
				region.texWidth = 0.5f;
				region.texHeight = this.cellHeight / 256.0f;
				if (this.bitmap != null) {
					this.canvas.setBitmap(this.bitmap);
					Rect bounds = new Rect();
					this.paint.getTextBounds(label, 0, label.length(), bounds);
					// Centres the label in its 256-pixel cell, shifted 2 pixels left, with the
					// baseline baselineOffset below the cell top; the halving uses integer
					// division.
					this.canvas.drawText(label, (((float) ((256 - bounds.width()) / 2)) + (region.u * 512.0f)) - 2.0f, (region.v * 256.0f) + this.baselineOffset, this.paint);
					// Detaching the bitmap leaves the shared canvas with no target between draws.
					this.canvas.setBitmap(null);
				}
				ensureCapacity();
				this.regions[this.drawnCount] = region;
				this.drawnCount++;
			}
			// After the batch, the current and possibly partly filled page is uploaded again so
			// that its texture includes the newly drawn labels.
			TextureManager textureManager = this.context.getTextureManager();
			if (textureManager.getGlTexture(this.textureName) != null) {
				textureManager.deleteTexture(this.textureName);
			}
			textureManager.addTextureId(this.bitmap, this.textureName);
			this.pending = false;
		}
	}

	public final void addText(String newText) {
		// Null, empty and already known strings are ignored.
		if (newText != null) {
			if (!newText.equals("")) {
				if (indexOf(newText) < 0) {
					ensureCapacity();
					this.strings[this.stringCount] = newText;
					// While a batch is pending, pendingStart stays at the batch's first string and
					// only the count grows.
					if (this.pending) {
						this.stringCount++;
						return;
					}
					this.pending = true;
					this.pendingStart = this.stringCount;
					this.stringCount++;
				}
			}
		}
	}

	public final TextRegion getRegion(String text) {
		if (text == null || text.equals("")) {
			return null;
		}
		int index = indexOf(text);
		// A string added since the last flush has no region yet.
		if (index >= 0 && index < this.drawnCount) {
			return this.regions[index];
		}
		return null;
	}
}
