/*
 * Builds the per-program parameter tables from a MaterialDef: material uniforms that the define
 * map lists and the parameters contain, registry indices of the global uniforms the definition
 * uses, and five fixed vertex attribute names. loadFromDefinition fills names and types,
 * bindLocations queries GL locations for all three groups from a program, and bindVertexAttributes
 * and bindUniforms upload data to those locations. The location arrays hold zeros until
 * bindLocations runs, so calls must follow that order.
 */
package com.melterio.shader;

import android.opengl.GLES20;

import com.melterio.buffer.SpriteBuffer;
import com.melterio.log.TracesLog;
import com.melterio.material.MaterialParam;
import com.melterio.material.MaterialParams;
import com.melterio.material.MaterialDef;
import com.melterio.render.GlUtils;
import com.melterio.render.RenderState;
import com.melterio.view.RenderNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Attribute的添加和绑定
 * Uniform的添加和绑定
 * 这里是shader 使用的参数，包括 物体数据相关参数、全局数据相关参数
 */
public final class ShaderParams {

	/**
	 * Fixed order that bindVertexAttributes relies on: 0 position, 1 texcoord, 2 normal, 3 color,
	 * 4 tangent.
	 */
	private static final String defaultAttributeNames[] = {
        "inPosition", "inTexCoord", "inNormal", "inColor", "inTangent"
    };
	private GlobalUniforms registry;

    /**
     * Parallel material arrays of length count; slot i holds one parameter's name, type, GL
     * location and loaded value.
     */
    private int count;
    private String names[];
    private UniformType2 types[];
    private int locations[];
    private Object values[];

    /**
     * globalIndices[j] is a registry index, and globalLocations[j] is that uniform's location in
     * this program.
     */
    private int globalIndexCount;
    private int globalIndices[];
    private int globalLocations[];
    private int globalFilled;

    private int attributeCount;
    private String attributeNames[];
    private int attributeLocations[];
    private int filled;

    public ShaderParams(GlobalUniforms globaluniforms)
    {
        registry = globaluniforms;
    }//分配缓存空间
    /**
     * When empty, allocates exactly size slots. After that, only a smaller size reallocates, keeping
     * the first size entries and resetting filled to 0. An equal or larger size leaves the arrays
     * unchanged.
     */
    private void ensureCapacity(int size)
    {
        if(count == 0)
        {
            filled = 0;
            count = size;
            names = new String[count];
            types = new UniformType2[count];
            locations = new int[count];
            values = new Object[count];
            return;
        }
        if(count <= size)
            return;
        filled = 0;
        count = size;
        int j = count;
        String oldNames[] = names;
        UniformType2 oldTypes[] = types;
        int oldLocations[] = locations;
        Object oldValues[] = values;
        names = new String[count];
        types = new UniformType2[count];
        locations = new int[count];
        values = new Object[count];
        System.arraycopy(oldNames, 0, names, 0, j);
        System.arraycopy(oldTypes, 0, types, 0, j);
        System.arraycopy(oldLocations, 0, locations, 0, j);
        System.arraycopy(oldValues, 0, values, 0, j);
    }

    public final int size()
    {
        return count;
    }//寻找名字

    public final int indexOf(String name)
    {
        for(int i = 0; i < count; i++)
            if(names[i].equals(name))
                return i;

        return -1;
    }

    public final UniformType2 getType(int index)
    {
        // A negative index, such as -1 from indexOf, yields null instead of throwing.
        if(index < 0)
            return null;
        else
            return types[index];
    }
    //通过材质文件加载
    public final void loadFromDefinition(MaterialDef materialdef)
    {
        MaterialParams matparams = materialdef.getMaterialParams();
        HashMap defineMap = materialdef.getDefineMap();
        // Without a define map, count stays 0 and no material uniforms are bound.
        if(defineMap != null)
        {
            ensureCapacity(defineMap.size());
            int valueCount = 0;
            if(defineMap != null)
            {
                for(Iterator iterator = defineMap.entrySet().iterator(); iterator.hasNext();)
                {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                    String paramName = (String)entry.getKey();
                    // Map keys are material parameter names; a key with no matching parameter
                    // takes no slot.
                    Object param = matparams.getParam(paramName);
                    if(param != null)
                    {
                        MaterialParam matparam = (MaterialParam)param;
                        UniformType2 type = matparam.getType();//获取类型
                        Object value = matparam.getValue();
                        if(filled >= 0 && filled < count)
                        {
                            names[filled] = paramName;
                            types[filled] = type;
                            values[filled] = value;
                            filled++;
                        }
                        valueCount++;
                    }
                }

            }
            // Example: 3 map entries with 2 parameters found fill slots 0 and 1, and this call
            // then shrinks the arrays to length 2 while keeping both entries.
            ensureCapacity(valueCount);
        }
        Iterator iterator;
        ArrayList globalUniforms = materialdef.getGlobalUniforms();
        globalFilled = 0;
        globalIndexCount = globalUniforms.size();
        globalIndices = new int[globalIndexCount];//索引缓冲
        globalLocations = new int[globalIndexCount];//标记位置的缓冲
        if(globalUniforms != null)
        {
            for(iterator = globalUniforms.iterator(); iterator.hasNext();)
            {
                UniformType uniformType = (UniformType)iterator.next();
                // Stores the registry position rather than the type, so names, types and values
                // can later be read at that index.
                int index = registry.indexOf(uniformType);
                if(globalFilled >= 0 && globalFilled < globalIndexCount)
                {
                    globalIndices[globalFilled] = index;
                    globalFilled++;
                }
            }

        }
        attributeCount = 5;//这里是默认绑定5个
        attributeNames = new String[attributeCount];            //名字缓冲
        attributeLocations = new int[attributeCount];           //位置缓冲
        for(int k = 0; k < attributeCount; k++)
            attributeNames[k] = (new StringBuilder(String.valueOf(defaultAttributeNames[k]))).toString();

    }
    //遍历绑定到着色器
    public final void bindLocations(ShaderProgram program)
    {
        int programId = program.getProgramId();
        if(programId < 0)
        {
            TracesLog.Traces(0, "Program not create whild init paramdata link value", true);
            return;
        }
        // Each loop below rewrites its whole location array. A parameter named Diffuse is looked
        // up as m_Diffuse, and glGetUniformLocation gives -1 for a name the program lacks.
        int i;

        //每一个材质参数 都是相应的着色器中的"m_"+名字
        for(i = 0; i < count; i++)
            locations[i] = GLES20.glGetUniformLocation(programId, (new StringBuilder("m_")).append(names[i]).toString());

        //每一个全局参数 都是相应的着色器中的"g_"+名字
        for(i = 0; i < globalIndexCount; i++)
        {
            int glindex = globalIndices[i];
            // The name queried is g_ followed by the toString() text of the registry entry.
            globalLocations[i] = GLES20.glGetUniformLocation(programId, (new StringBuilder("g_")).append(registry.names[glindex].toString()).toString());
        }
        //这里默认的
        for(i = 0; i < attributeCount; i++)
            attributeLocations[i] = GLES20.glGetAttribLocation(programId, (new StringBuilder(String.valueOf(attributeNames[i]))).toString());

    }
    //加载顶点参数
    public final void bindVertexAttributes(RenderState renderstate, RenderNode renderObj)
    {
        SpriteBuffer vertexdata = renderObj.vertices();
        // Positions (3 floats) and texture coordinates (2) are always set; colors (4) only when
        // present; normals and tangents (3 each) only when hasNormals is true.
        GlUtils.setVertexAttribute(attributeLocations[0], 3, vertexdata.getPositions().getBuffer());
        GlUtils.setVertexAttribute(attributeLocations[1], 2, vertexdata.getTexCoords().getBuffer());
        if(vertexdata.getColors() != null)
            GlUtils.setVertexAttribute(attributeLocations[3], 4, vertexdata.getColors().getBuffer());
        if(renderObj.vertices().hasNormals())
        {
            GlUtils.setVertexAttribute(attributeLocations[2], 3, vertexdata.getNormals().getBuffer());
            GlUtils.setVertexAttribute(attributeLocations[4], 3, vertexdata.getTangents().getBuffer());
        }
    }
    //加载unirom参数
    public final void bindUniforms(RenderState renderstate, Object materialValues[], Object localValues[], Object worldValues[])
    {
    	
    	// Each value is uploaded to the location at the same index, with the type recorded at load
    	// time choosing the call.
    	for(int i = 0; i < count; i++)
    	{
    		// materialValues is indexed like names, with one value per material parameter.
    		GlUtils.setUniform(types[i], locations[i], materialValues[i]);
    	} 
    	//前 transformCount 个全局参数的值取自 localValues，其余取自 worldValues
        int transformCount = registry.getTransformCount();
        // localValues and worldValues are indexed by the registry index k, not by j, so both must
        // span the registry. Example: with the registry's transform count of 4, globalIndices {0,
        // 6} sends localValues[0] and worldValues[6].
        for(int j = 0; j < globalIndexCount; j++)
        {
        int k = globalIndices[j];
        	// Indices below transformCount are the transforms registered first in GlobalUniforms,
        	// so their values come from localValues.
        	if (k >= transformCount) {
    			GlUtils.setUniform(registry.types[k],
    					globalLocations[j], worldValues[k]);
    		} else {
    			GlUtils.setUniform(registry.types[k],
    					globalLocations[j], localValues[k]);
    		}
        }
    }
    
    public final void getValues(Object out[])
    {
        // out must hold at least count elements.
        System.arraycopy(values, 0, out, 0, count);
    }

 }
