/*
 * Stores parsed definitions by asset path in an unsynchronized HashMap; find returns null for a
 * path that was never registered.
 */
package com.melterio.material;

import java.util.HashMap;

/**
 * Caches loaded material definitions by asset path. Registering a path again replaces its entry.
 */
public class MaterialDefManager {

    private final HashMap<String, MaterialDef> defs = new HashMap<String, MaterialDef>();

    public MaterialDef find(String path) {
        return defs.get(path);
    }

    public void register(MaterialDef def, String path) {
        defs.put(path, def);
    }
}
