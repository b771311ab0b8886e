/*
 * Value types for uniforms and defines, each with an isTexture flag. The flag is true only for the
 * five texture kinds from TextureBuffer through TextureCubeMap; every constant without an argument
 * gets false.
 */
package com.melterio.shader;

/**
 * uniform 的参数类型
 */
public enum UniformType2 
{

    Float, Vector2, Vector3, Vector4, FloatArray(false), Vector2Array(false), Vector3Array(false), Vector4Array(false), Boolean, Matrix3(false), Matrix4(false), Matrix3Array(false), Matrix4Array(false), TextureBuffer(true), Texture2D(true), Texture3D(true), TextureArray(true), TextureCubeMap(true), Int;
    private UniformType2()
    {
        textured = false;
    }

    private UniformType2(boolean flag)
    {
        textured = flag;
    }

    public final boolean isTexture()
    {
        return textured;
    }

    private boolean textured;
}
