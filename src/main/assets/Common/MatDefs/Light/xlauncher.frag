// A cell of the atlas, darkened by m_CoverAlpha and shaded where a neighbour stands above it:
// left of m_LShadow, right of m_RShadow, above m_TShadow and below m_BShadow (cell pixels).
uniform sampler2D m_DiffuseMap;
uniform float m_CoverAlpha;
uniform float m_LShadow;
uniform float m_RShadow;
uniform float m_TShadow;
uniform float m_BShadow;
varying vec2 vTexCoord;
varying vec2 vPosition;

void main() {
    vec4 color = texture2D(m_DiffuseMap, vTexCoord);
    float shade = 1.0;
    if (vPosition.x < m_LShadow || vPosition.x > m_RShadow
            || vPosition.y > m_TShadow || vPosition.y < m_BShadow) {
        shade = 0.6;
    }
    gl_FragColor = vec4(color.rgb * shade * (1.0 - m_CoverAlpha), color.a);
}
