/*
 * A plain mutable holder; for example, u 0.25 with texWidth 0.5 spans the middle half of the page
 * horizontally.
 */
package com.melterio.render;

/**
 * Where a text label lies in a TextAtlas page: the page's texture name, the label's size in
 * pixels, and its top-left corner (u, v) and size (texWidth, texHeight) in texture units.
 */
public class TextRegion {
	public String textureName;
	public float width;
	public float height;
	public float u;
	public float v;
	public float texWidth;
	public float texHeight;
}
