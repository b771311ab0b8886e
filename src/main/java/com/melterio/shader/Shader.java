/*
 * Wraps one GLES20 vertex or fragment shader object and compiles it from a prefix plus a suffix
 * string. The prefix is the source override when one is set, otherwise its own ShaderDefines text;
 * fragment stages also get a mediump float precision line in front. compile creates the GL object
 * on first use, logs the info log on failure and deletes the object, and attachTo compiles on
 * demand before attaching to a program.
 */
package com.melterio.shader;

import android.opengl.GLES20;
import android.util.Log;

import com.melterio.easing.SineEase;

import java.nio.IntBuffer;
import java.util.HashMap;

/**
 * A single GL shader stage. The handle is created on the first compile and reused after that,
 * unless that compile fails.
 */
public final class Shader
{

	private String suffix;
	private ShaderType type;
	private String sourceOverride;
	private int handle;
	private boolean compiled;
	/**
	 * One-int buffer reused for the compile status and the info log length.
	 */
	private final IntBuffer statusBuffer;
	private ShaderDefines defines;
	/**
	 * Uniform objects keyed by name, created lazily by getUniform.
	 */
	private HashMap uniforms;

	public Shader()
	{
		handle = -1;
		sourceOverride = null;
		compiled = false;
		statusBuffer = SineEase.allocateNativeBuffer(4).asIntBuffer();
		defines = new ShaderDefines();
		uniforms = new HashMap();
	}

	private static void checkGlError(String op)
	{
		// Because GL errors queue, this loop logs each pending error with op until glGetError
		// reports GL_NO_ERROR.
		do
		{
			int error = GLES20.glGetError();
			if (error != GLES20.GL_NO_ERROR)
				Log.i("GLSLProgram", (new StringBuilder("GLSLProgram->")).append(op).append(": glError ").append(error).toString());
			else
				return;
		} while (true);
	}

	// 获取uniform数据
	public final Uniform getUniform(String name)
	{
		// Repeated calls with the same name return the same Uniform; only the first call creates
		// and stores it.
		Uniform uniform = (Uniform) uniforms.get(name);
		if (uniform == null)
		{
			uniform = new Uniform();
			uniform.name = name;
			uniforms.put(name, uniform);
		}
		return uniform;
	}

	public final void compile()
	{
		// Clears errors left by earlier GL calls so that the checks below report only this
		// compile.
		do
		{
			int error = GLES20.glGetError();
			if (error != GLES20.GL_NO_ERROR)
				Log.i("GLSLProgram", (new StringBuilder("GLSLProgram->")).append(": glError ").append(error).toString());
			else
				break;
		} while (true);
		if (handle == -1)
		{
			int glType = 0;
			switch (type)
			{
			case PT_Fragment:
				glType = GLES20.GL_FRAGMENT_SHADER;
				break;
			case PT_Vertex:
				glType = GLES20.GL_VERTEX_SHADER;
				break;
			default:
				throw new RuntimeException("Unrecognized shader type.");
			}
			handle = GLES20.glCreateShader(glType);
			checkGlError("glCreateShader");
		}
		String source = null;
		if (sourceOverride != null)
			source = sourceOverride;
		if (source == null)
			source = defines.toDefineString();
		// Example: the override "#define A 1\n" plus a suffix body gives "precision mediump
		// float;\n#define A 1\n" followed by the body for a fragment stage; a vertex stage has no
		// precision line.
		if (type == ShaderType.PT_Fragment)
			GLES20.glShaderSource(handle, (new StringBuilder("precision mediump float;\n")).append(source).append(suffix).toString());
		else
			GLES20.glShaderSource(handle, (new StringBuilder(String.valueOf(source))).append(suffix).toString());
		checkGlError("glShaderSource");
		GLES20.glCompileShader(handle);
		checkGlError("glCompileShader");
		GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, statusBuffer);
		checkGlError("glGetShaderiv");
		boolean success = statusBuffer.get(0) == GLES20.GL_TRUE;
		if (!success)
		{
			GLES20.glGetShaderiv(handle, GLES20.GL_INFO_LOG_LENGTH, statusBuffer);
			checkGlError("glGetShaderiv");
			Log.i("GLSLProgram", (new StringBuilder("infoLog ")).append(GLES20.glGetShaderInfoLog(handle)).toString());
		}
		compiled = success;
		if (!success)
		{
			GLES20.glDeleteShader(handle);
			checkGlError("glDeleteShader");
			// The deleted name is dropped, so the next compile creates a new shader.
			handle = -1;
		}
	}

	public final void attachTo(int programId)
	{
		// Recompiles only if the last compile failed or never ran.
		if (!compiled)
			compile();
		GLES20.glAttachShader(programId, handle);
		checkGlError("glAttachShader");
	}

	public final void setType(ShaderType shadertype)
	{
		type = shadertype;
	}

	public final ShaderDefines getDefines()
	{
		return defines;
	}

	public final void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public final void setSourceOverride(String sourceOverride)
	{
		this.sourceOverride = sourceOverride;
	}
}
