/*
 * Holds a fixed table of 31 global shader parameters, each a UniformType paired with its
 * UniformType2 value type, filled once in the constructor in a set order. A parameter's position
 * in the table is its index: ShaderParams finds indices with indexOf, then reads names and types
 * at those indices. The four entries registered with the flag set come first, so indices 0 to 3
 * are exactly the transform entries and getTransformCount returns 4.
 */
package com.melterio.shader;

/**
 * 全局 uniform 参数的注册表：记录每个全局参数的名字与类型
 */
public final class GlobalUniforms
{
	

    /**
     * Next free slot; register writes here and then advances it.
     */
    private int count;
    private int transformCount;
    /**
     * The constructor's 31 register calls fill exactly this many slots, so no slot stays null.
     */
    private int capacity;
    /**
     * Parallel arrays in which slot i holds the parameter and its value type; they are
     * package-visible so ShaderParams reads them directly.
     */
    UniformType names[];
    UniformType2 types[];

    public GlobalUniforms()
    {
        count = 0;
        transformCount = 0;
        capacity = 31;
        names = new UniformType[capacity];
        types = new UniformType2[capacity];
        // Transform entries must be registered before all others, because ShaderParams treats
        // every index below transformCount as a transform.
        boolean flag = true;
        register(UniformType.WorldMatrix, UniformType2.Matrix4, flag);// 计入 transformCount 的参数
        register(UniformType.WorldViewMatrix, UniformType2.Matrix4, flag);
        register(UniformType.NormalMatrix, UniformType2.Matrix3, flag);
        register(UniformType.WorldViewProjectionMatrix, UniformType2.Matrix4, flag);
        register(UniformType.ViewMatrix, UniformType2.Matrix4, false);
        register(UniformType.ProjectionMatrix, UniformType2.Matrix4, false);
        register(UniformType.ViewProjectionMatrix, UniformType2.Matrix4, false);
        register(UniformType.WorldMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.WorldMatrixInverseTranspose, UniformType2.Matrix3, false);
        register(UniformType.ViewMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.ProjectionMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.ViewProjectionMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.WorldViewMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.NormalMatrixInverse, UniformType2.Matrix3, false);
        register(UniformType.WorldViewProjectionMatrixInverse, UniformType2.Matrix4, false);
        register(UniformType.ViewPort, UniformType2.Vector4, false);
        register(UniformType.Resolution, UniformType2.Vector2, false);
        register(UniformType.ResolutionInverse, UniformType2.Vector2, false);
        register(UniformType.Aspect, UniformType2.Float, false);
        register(UniformType.FrustumNearFar, UniformType2.Vector2, false);
        
        register(UniformType.CameraPosition, UniformType2.Vector3, false);
        register(UniformType.CameraDirection, UniformType2.Vector3, false);
        register(UniformType.CameraLeft, UniformType2.Vector3, false);
        register(UniformType.CameraUp, UniformType2.Vector3, false);
        register(UniformType.Time, UniformType2.Float, false);
        register(UniformType.Tpf, UniformType2.Float, false);
        register(UniformType.FrameRate, UniformType2.Float, false);
        register(UniformType.LightPosition, UniformType2.Vector3, false);
        register(UniformType.LightColor, UniformType2.Vector4, false);
        register(UniformType.LightDirection, UniformType2.Vector4, false);
        register(UniformType.AmbientLightColor, UniformType2.Vector4, false);
    }
    
    //写入参数
    private void register(UniformType name, UniformType2 type, boolean isTransform)
    {
        // When the table is full the entry is dropped without error, and neither count nor
        // transformCount changes.
        if(count < 0 || count >= capacity)
        {
            return;
        } 
        else
        {
            if(isTransform)
                transformCount++;
            names[count] = name;
            types[count] = type;
            count++;
            return;
        }
    }  
    //返回当前的容量
    public final int capacity()
    {
        return capacity;
    }
    //根据Uniform名字 寻找位置
    public final int indexOf(UniformType uniformType)
    {
    	int i = 0;
        // Compares with equals and returns the first match, or -1 for a type that was never
        // registered; for example, WorldViewMatrix gives 1 and ViewMatrix gives 4.
        for(i = 0; i < capacity; i++)
            if(names[i].equals(uniformType))
                return i;
        return -1;
    }
    //根据 索引寻找名字
    public final UniformType getName(int i)
    {
        return names[i];
    }
    //返回注册时标记为 true 的参数数量
    public final int getTransformCount()
    {
        return transformCount;
    }
    public final UniformType2 getType(int i)
    {
        return types[i];
    }

  
}
