/*
 * An immutable record built by MaterialDef.readParam from one declaration line.
 */
package com.melterio.material;

import com.melterio.shader.UniformType2;

/**
 * A parameter declared by a material definition: its name, uniform type and default value (a Float,
 * or null when none is given).
 */
public class MaterialParam {

    private final UniformType2 type;
    private final String name;
    private final Object value;

    /**
     * The value is kept as given; readParam passes a Float for "Type Name : 0.8" and null when no
     * default follows.
     */
    public MaterialParam(UniformType2 type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public UniformType2 getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
