/*
 * Holds plain constants with no fields or methods, so a constant's name is all the data it
 * carries, and renaming one renames the uniform that shaders must declare. Java numbers the
 * constants in declaration order, so inserting one shifts the ordinals of all that follow.
 */
package com.melterio.shader;

/**
 * Names of the world (global) uniforms registered in GlobalUniforms. A shader reads each one as
 * "g_" plus the constant's name, e.g. g_WorldViewProjectionMatrix.
 */
public enum UniformType {
    WorldMatrix, WorldViewMatrix, NormalMatrix, WorldViewProjectionMatrix, ViewMatrix,
    ProjectionMatrix, ViewProjectionMatrix, WorldMatrixInverse, WorldMatrixInverseTranspose,
    ViewMatrixInverse, ProjectionMatrixInverse, ViewProjectionMatrixInverse, WorldViewMatrixInverse,
    NormalMatrixInverse, WorldViewProjectionMatrixInverse, ViewPort, Resolution, ResolutionInverse,
    Aspect, FrustumNearFar, CameraPosition, CameraDirection, CameraLeft, CameraUp, Time, Tpf,
    FrameRate, LightPosition, LightColor, LightDirection, AmbientLightColor
}
