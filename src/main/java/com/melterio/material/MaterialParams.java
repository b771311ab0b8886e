/*
 * Wraps a name-keyed HashMap of the parameters a definition declares.
 */
package com.melterio.material;

import java.util.HashMap;

/**
 * The parameters of a material definition by name.
 */
public class MaterialParams {

    private final HashMap<String, MaterialParam> params = new HashMap<String, MaterialParam>();

    /**
     * Keys on the parameter's own name, so a second parameter with the same name replaces the
     * first.
     */
    public void add(MaterialParam param) {
        params.put(param.getName(), param);
    }

    /**
     * Returns null when no parameter has this name.
     */
    public MaterialParam getParam(String name) {
        return params.get(name);
    }
}
