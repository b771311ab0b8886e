/*
 * A named uniform created by Shader.getUniform; it holds no value. toString prints Uniform[name=X,
 * value=<not set>], or only "]" when the name is null.
 */
package com.melterio.shader;

public final class Uniform extends NamedBase
{

	public static void reset()
	{
	}

	public final String toString()
	{
		StringBuilder stringbuilder = new StringBuilder();
		if (name != null) {
			stringbuilder.append("Uniform[name=");
			stringbuilder.append(name);

			stringbuilder.append(", value=<not set>");
		}
		stringbuilder.append("]");
		return stringbuilder.toString();
	}
}
