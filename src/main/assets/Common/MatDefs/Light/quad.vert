uniform mat4 g_WorldViewProjectionMatrix;
attribute vec3 inPosition;
attribute vec2 inTexCoord;
varying vec2 vTexCoord;
varying vec2 vPosition;

void main() {
    vTexCoord = inTexCoord;
    vPosition = inPosition.xy;
    gl_Position = g_WorldViewProjectionMatrix * vec4(inPosition, 1.0);
}
