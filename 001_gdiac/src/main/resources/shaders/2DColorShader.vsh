// Vertex shader for ColorShader: 2D positions with a packed color per vertex.
attribute vec2 position;
attribute vec4 sourceColor;

uniform mat4 projection;
uniform mat4 modelview;

varying vec4 outColor;

void main() {
    outColor = sourceColor;
    gl_Position = projection * modelview * vec4(position.xy, 0.0, 1.0);
}
