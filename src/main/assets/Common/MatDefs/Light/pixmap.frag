uniform sampler2D m_DiffuseMap;
varying vec2 vTexCoord;

void main() {
    gl_FragColor = texture2D(m_DiffuseMap, vTexCoord);
}
