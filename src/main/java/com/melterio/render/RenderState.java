/*
 * Carries per-pass drawing state: viewport size, a GlUtils instance and the shader program last
 * made current. drawNode first lets the node update its world uniforms against the scene and this
 * state, then renders each of the node's materials in list order.
 */
package com.melterio.render;

import com.melterio.scene.SceneBase;
import com.melterio.shader.ShaderProgram;
import com.melterio.view.RenderNode;

import java.util.ArrayList;

public final class RenderState {
	public float width;
	public float height;
	private GlUtils glUtils;
	private ShaderProgram program = null;

	public final GlUtils getGlUtils() {
		return this.glUtils;
	}

	public final void setProgram(ShaderProgram program) {
		// Re-selecting the current program only rebinds it; switching to a different one compiles
		// and links it again, including when switching back to an earlier program.
		if (this.program == program) {
			this.program.use();
		} else {
			program.compileShaders();
			program.link();
			program.use();
			this.program = program;
		}
	}

	public final void setGlUtils(GlUtils glUtils) {
		this.glUtils = glUtils;
	}

	public final void drawNode(SceneBase scene, RenderNode node) {
		int i = 0;
		node.updateWorldUniformDataValues(scene, this);
		ArrayList materials = node.getMaterial().getMaterials();
		for (int size = materials.size(); i < size; i++) {
			((Material) materials.get(i)).render(this, node);
		}
	}
}
