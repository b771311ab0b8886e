/*
 * Shader stages; Shader.compile maps each one to its GLES20 shader type.
 */
package com.melterio.shader;

/**
 * 着色器阶段：顶点着色器、片段着色器
 */
public enum ShaderType
{
    PT_Vertex, PT_Fragment
}
