uniform float m_CoverAlpha;

void main() {
    gl_FragColor = vec4(0.0, 0.0, 0.0, m_CoverAlpha);
}
