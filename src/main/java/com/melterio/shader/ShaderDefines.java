package com.melterio.shader;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 着色器预编译
 */
public final class ShaderDefines {

	/**
	 * TreeMap keeps the names sorted, so toString and toDefineString always list them in the same
	 * order.
	 */
	private final SortedMap defines;
	/**
	 * Null means stale. Every change sets it back to null so that toDefineString rebuilds it.
	 */
	private String cachedText;

    public ShaderDefines() {
        defines = new TreeMap();
        cachedText = null;
    }

	/**
	 * Returns true only when the stored define changed. Boolean true and untyped values store "1",
	 * Boolean false removes the name, and a null value removes it for Boolean, Float and Int.
	 * Float and Int store obj.toString(), so 2.5f becomes "2.5".
	 */
	public final boolean setDefine(String exp, UniformType2 uniformtype, Object obj) {
		boolean flag = false;
		// 以 EMPTY 开头的名字不作为宏定义
		if (exp.startsWith("EMPTY"))
			return flag;
		switch (uniformtype) {
		default:
			// put 返回旧值，旧值不是同一个 "1" 时表示有变化
			Object obj1 = defines.put(exp, "1");
			// This compares references. The literal "1" is interned, so a name this class already
			// set to "1" counts as unchanged.
			if (obj1 != "1") {
				flag = true;
				cachedText = null;
				return flag;
			}
			break;
		case Boolean:
			if (obj == null) {
				defines.remove(exp);
				flag = true;
				cachedText = null;
				return flag;
			}
			boolean flag1 = ((Boolean) obj).booleanValue();
			if (flag1) {
				Object obj2 = defines.put(exp, "1");
				if (obj2 != "1") {
						flag = true;
						cachedText = null;
					return flag;
				}
			} else
			if (defines.containsKey(exp)) {
				defines.remove(exp);
				flag = true;
				cachedText = null;
				return flag;
			}
			break;
		case Float:
		case Int:
			if (obj == null) {
				defines.remove(exp);
				flag = true;
				cachedText = null;
				return flag;
			}
			String s = obj.toString();
			Object obj3 = defines.put(exp, s);
			if (!s.equals(obj3)) {
				flag = true;
				cachedText = null;
				return flag;
			}
			break;
		}
		return flag;
	}

	public final String toString() {
		StringBuilder stringbuilder = new StringBuilder();
		Object obj;
		int i = 0;
		for(Iterator iterator = defines.keySet().iterator();iterator.hasNext();i ++)
		{	

			obj = iterator.next();
			stringbuilder.append((String) obj); //name
			if(i != defines.size() - 1)
				stringbuilder.append(", ");
		}

		return stringbuilder.toString();
	}

	public final String toDefineString() {
		if (cachedText == null) {
		    StringBuilder stringbuilder = new StringBuilder();
	        Object obj;
	        Object obj1;
	        // Each entry becomes "#define NAME VALUE\n". For example, FOG=1 gives "#define FOG
	        // 1\n".
	        for (Iterator iterator = defines.entrySet().iterator(); iterator.hasNext(); stringbuilder.append("#define ").append((String) obj).append(" ").append((String) obj1).append('\n')) {
	        	
	            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
	            obj = entry.getKey();
	            obj1 = entry.getValue();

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
	    // Same-named entries from the other set overwrite ours, and the other set is left
	    // unchanged.
	    defines.putAll(shaderdefines.defines);
	  }
	}
