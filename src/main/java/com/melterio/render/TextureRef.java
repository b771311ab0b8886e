/*
 * Wraps a Texture in a holder whose non-final, package-visible field lets code in this package
 * reassign the texture behind a shared reference.
 */
package com.melterio.render;

public final class TextureRef {
	Texture texture;

	public TextureRef(Texture tex) {
		this.texture = tex;
	}
}
