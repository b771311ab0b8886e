/*
 * Static helpers that push data into the current GL ES 2.0 program: one deletes a single texture
 * name, one binds a float buffer as a vertex attribute, and one uploads a uniform whose Java value
 * type is chosen by a UniformType2 tag. Negative attribute or uniform locations are ignored, so
 * callers can pass whatever a location lookup returned for names the shader lacks.
 */
package com.melterio.render;

import android.opengl.GLES20;

import com.melterio.shader.UniformType2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class GlUtils {
	public static void deleteTexture(int textureId) {
		GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
	}

	public static void setVertexAttribute(int attrib, int width, FloatBuffer data) {
		if (attrib >= 0) {
			((Buffer) data).position(0);
			// Stride 0 means tightly packed floats, width of them per vertex, not normalized.
			GLES20.glVertexAttribPointer(attrib, width, GLES20.GL_FLOAT, false, 0, data);
			GLES20.glEnableVertexAttribArray(attrib);
		}
	}

	public static void setUniform(UniformType2 uniformType, int uniformHandle, Object value) {
		if (uniformHandle >= 0) {
			switch (uniformType) {
			case Int:
			case Texture2D:
			case Texture3D:
			case TextureCubeMap:
			case TextureArray:
				// Sampler uniforms take a texture unit index as an int, so every texture kind
				// shares the Int path.
				GLES20.glUniform1i(uniformHandle, (Integer) value);
				break;
			case Float:
				GLES20.glUniform1f(uniformHandle, (Float) value);
				break;
			case Vector2: {
				float[] array = (float[]) value;
				GLES20.glUniform2f(uniformHandle, array[0], array[1]);
			}
				break;
			case Vector3: {
				float[] array = (float[]) value;
				GLES20.glUniform3f(uniformHandle, array[0], array[1], array[2]);
			}
				break;
			case Vector4: {
				float[] array = (float[]) value;
				GLES20.glUniform4f(uniformHandle, array[0], array[1], array[2], array[3]);
			}
				break;
			case Boolean:
				GLES20.glUniform1i(uniformHandle, ((Boolean) value).booleanValue() ? 1 : 0);
				break;
			case Matrix3:
				GLES20.glUniformMatrix3fv(uniformHandle, 1, false, (float[]) value, 0);
				break;
			case Matrix4:
				GLES20.glUniformMatrix4fv(uniformHandle, 1, false, (float[]) value, 0);
				break;
			case FloatArray: {
				float[] array = (float[]) value;
				GLES20.glUniform1fv(uniformHandle, array.length, array, 0);
			}
				break;
			case Vector2Array: {
				float[] array = (float[]) value;
				// The count is in vectors, not floats: a 6-float array uploads 3 vec2 values, and
				// leftover floats that do not fill a whole vector are not sent.
				GLES20.glUniform2fv(uniformHandle, array.length / 2, array, 0);
			}
				break;
			case Vector3Array: {
				float[] array = (float[]) value;
				GLES20.glUniform3fv(uniformHandle, array.length / 3, array, 0);
			}
				break;
			case Vector4Array: {
				float[] array = (float[]) value;
				GLES20.glUniform4fv(uniformHandle, array.length / 4, array, 0);
			}
				break;
			case Matrix4Array: {
				float[] array = (float[]) value;
				// Each 4x4 matrix is 16 floats, so 32 floats upload two matrices, read
				// column-major because transpose is false.
				GLES20.glUniformMatrix4fv(uniformHandle, array.length / 16, false, array, 0);
			}
				break;
			default:
				throw new UnsupportedOperationException("Unsupported uniform type: " + uniformType);
			}
		}
	}
}
