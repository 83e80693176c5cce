// Fragment shader for ColorShader: the per-vertex color.
#ifdef GL_ES
precision mediump float;
#endif

varying vec4 outColor;

void main() {
    gl_FragColor = outColor;
}
