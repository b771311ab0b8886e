/*
 * Holds the ordered, untyped list of Material objects that a node renders one after another;
 * getMaterials returns the live list itself, so callers add to or change the same list.
 */
package com.melterio.render;

import java.util.ArrayList;

public final class MaterialList {
	private ArrayList materials = new ArrayList();

	public final ArrayList getMaterials() {
		return this.materials;
	}

	public final boolean addMaterial(Material material) {
		return this.materials.add(material);
	}
}
