/*
 * Keeps preprocessor defines as name-to-text pairs in sorted name order and renders them as GLSL
 * #define lines. setDefine and merge change the map and clear the cached text, and toDefineString
 * rebuilds that text only when the cache is empty, so repeated calls between changes return the
 * same string.
 */
package com.melterio.shader;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 着色器预编译
 */
public final class ShaderDefines {

	/**
	 * A TreeMap, so the rendered output follows name order.
	 */
	private final SortedMap defines;
	/**
	 * The rendered define text, or null when it must be rebuilt.
	 */
	private String cachedText;

    public ShaderDefines() {
        defines = new TreeMap();
        cachedText = null;
    }

	/**
	 * Returns true only when the stored define changed. Boolean true and untyped values store "1",
	 * Boolean false removes the name, and a null value removes it for Boolean, Float and Int.
	 * Float and Int store value.toString(), so 2.5f becomes "2.5".
	 */
	public final boolean setDefine(String name, UniformType2 type, Object value) {
		boolean changed = false;
		// 以 EMPTY 开头的名字不作为宏定义
		if (name.startsWith("EMPTY"))
			return changed;
		switch (type) {
		// Every type other than Boolean, Float and Int, such as Vector3 or Texture2D, ignores
		// value and only marks the name as present with "1".
		default:
			// put 返回旧值，旧值不是同一个 "1" 时表示有变化
			Object previous = defines.put(name, "1");
			if (previous != "1") {
				changed = true;
				cachedText = null;
				return changed;
			}
			break;
		case Boolean:
			if (value == null) {
				defines.remove(name);
				changed = true;
				cachedText = null;
				return changed;
			}
			boolean enabled = ((Boolean) value).booleanValue();
			if (enabled) {
				Object previousFlag = defines.put(name, "1");
				if (previousFlag != "1") {
						changed = true;
						cachedText = null;
					return changed;
				}
			} else
			if (defines.containsKey(name)) {
				defines.remove(name);
				changed = true;
				cachedText = null;
				return changed;
			}
			break;
		case Float:
		case Int:
			if (value == null) {
				defines.remove(name);
				changed = true;
				cachedText = null;
				return changed;
			}
			String text = value.toString();
			Object previousText = defines.put(name, text);
			// Storing Int 3 over an existing "3" compares equal, so no change is reported and the
			// cache is kept.
			if (!text.equals(previousText)) {
				changed = true;
				cachedText = null;
				return changed;
			}
			break;
		}
		return changed;
	}

	public final String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		Object name;
		int i = 0;
		// Joins the names only, without values; A and B give "A, B".
		for(Iterator iterator = defines.keySet().iterator();iterator.hasNext();i ++)
		{	

			name = iterator.next();
			stringbuilder.append((String) name); //name
			if(i != defines.size() - 1)
				stringbuilder.append(", ");
		}

		return stringbuilder.toString();
	}

	public final String toDefineString() {
		if (cachedText == null) {
		    StringBuilder stringbuilder = new StringBuilder();
	        Object name;
	        Object value;
	        // Example: {A="2.5", B="1"} renders "#define A 2.5\n#define B 1\n", and an empty map
	        // renders an empty string.
	        for (Iterator iterator = defines.entrySet().iterator(); iterator.hasNext(); stringbuilder.append("#define ").append((String) name).append(" ").append((String) value).append('\n')) {
	        	
	            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
	            name = entry.getKey();
	            value = entry.getValue();

	        }

	        cachedText = stringbuilder.toString();            
		}

		return cachedText;
	}

	  public final void merge(ShaderDefines shaderdefines)
	  {
	    if (shaderdefines == null)
	      return;
	    cachedText = null;
	    // Entries from the other set overwrite same-named entries here.
	    defines.putAll(shaderdefines.defines);
	  }
	}
