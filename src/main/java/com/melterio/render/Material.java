package com.melterio.render;

import android.opengl.GLES20;

import com.melterio.scene.SceneBase;
import com.melterio.gl.GlState;
import com.melterio.log.TracesLog;
import com.melterio.shader.ShaderParams;
import com.melterio.shader.ShaderProgram;
import com.melterio.view.RenderNode;

import java.util.ArrayList;

/**
 * A material made of a shader program, the values of its uniforms and the
 * textures bound to it.
 */
public class Material {

	private Object[] uniformValues;
	private ArrayList<TextureRef> textures = new ArrayList<TextureRef>();
	private ShaderProgram program;
	private boolean depthTest = false;

	/**
	 * The scene is not kept. setProgram must run before any other method, since they all use
	 * program and uniformValues.
	 */
	public Material(final SceneBase scene) {
	}

	/**
	 * Add a texture mapping to this material.
	 *
	 * @param texture The texture
	 * @param name  Name of the texture uniform variable in the shader program
	 */
	public void addTexture(final Texture texture, final String name) {
		final ShaderParams p = this.program.getParams();

		// An unknown sampler name returns without adding the texture, so no unit is used up.
		final int ID = p.indexOf(name);
		if (ID == -1) {
			return;
		}

		final TextureRef ct = new TextureRef(texture);
		// The texture unit is the texture's position in the list, which is the same unit render
		// binds it to. The order textures are added therefore fixes their units.
		final int texUnit = textures.size();
		GlState.setUniform(p.getType(ID), this.uniformValues, ID, Integer.valueOf(texUnit));
		this.textures.add(ct);
	}

	/**
	 * Return the index of a uniform by its name, or -1 if the program has none.
	 *
	 * @param name
	 * @return the uniform index.
	 */
	public int getUniformID(String name) {
		return this.program.getParams().indexOf(name);
	}

	/*
	 * Binds program, textures, uniforms and vertex attributes, then draws the node.
	 */
	public void render(final RenderState rs, final RenderNode node) {
		// update shader program to the material
		rs.setProgram(program);

		// Depth test is global GL state, so it is set on every draw to stop the previous
		// material's setting from carrying over.
		if (this.depthTest) {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		} else {
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}

		// The loop index is the texture unit, matching the sampler values stored in addTexture.
		for (int ii = 0; ii < textures.size(); ++ii) {
			final TextureRef ct = textures.get(ii);

			ct.texture.bind(ii, rs.getGlUtils());
		}

		// First set uniform value into render states
		final ShaderParams sp = this.program.getParams();
		// This runs after the program is set and textures are bound, and it needs node.scene() to
		// be non-null.
		sp.bindUniforms(rs, this.uniformValues, node.mLocalUniformDataValue, node.scene().mWorldUniformDataValue);

		TracesLog.checkGlError("after passValueToRender");
		sp.bindVertexAttributes(rs, node);
		TracesLog.checkGlError("after passAttrToRender");


		// here to set the draw mode, POINT? LINE? or triangle?
		GLES20.glDrawArrays(node.renderType().getMode(), 0, node.vertices().getCount());

		TracesLog.checkGlError("after glDrawArrays");

	}

	/**
	 * Use for passing boolean type value to shader. call it before draw.
	 *
	 * @param name Shader variable name.
	 * @param value Value to send.
	 */
	public void setBooleanValue(final String name, final Boolean value) {
		final ShaderParams p = this.program.getParams();
		final int ID = p.indexOf(name);
		GlState.setUniform(p.getType(ID), this.uniformValues, ID, value);
	}

	public void setColorValue(final String name, final float r, final float g, final float b, final float a) {

		final ShaderParams p = this.program.getParams();
		final float [] value = {r,g,b,a};
		final int ID = p.indexOf(name);
		// Colour names missing from the program are silently ignored.
		if (ID >= 0) {
			GlState.setUniform(p.getType(ID), this.uniformValues, ID, value);
		}

	}

	public void setColorValue(String name,float[] rgba){
		ShaderParams p = program.getParams();
		int ID = p.indexOf(name);
		GlState.setUniform(p.getType(ID), uniformValues, ID, rgba);
	}

	public void setDepthTest(final boolean b){
		this.depthTest = b;
	}

	public void setFloatValue(int ID,float f){
		ShaderParams p = program.getParams();
		GlState.setUniform(p.getType(ID), uniformValues, ID, f);
	}

	public void setFloatValue(final String name, final float value) {
		final ShaderParams p = this.program.getParams();
		final int ID = p.indexOf(name);
		GlState.setUniform(p.getType(ID), this.uniformValues, ID, value);

	}




	/**
	 * One slot is created per uniform and filled with the program's current values, which replaces
	 * any sampler units stored earlier. The textures list is kept.
	 */
	public void setProgram(final ShaderProgram program) {
		this.program = program;
		final ShaderParams p = this.program.getParams();
		uniformValues = new Object [p.size()];
		p.getValues(uniformValues);
	}

}
