/*
 * Base class holding a protected name, null until set.
 */
package com.melterio.shader;

public class NamedBase
{

    public NamedBase()
    {
        name = null;
    }
	protected String name;
}
