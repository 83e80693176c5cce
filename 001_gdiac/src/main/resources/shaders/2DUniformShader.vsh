// Vertex shader for UniformShader: 2D positions, one color for the whole mesh.
attribute vec2 position;

uniform mat4 projection;
uniform mat4 modelview;

void main() {
    gl_Position = projection * modelview * vec4(position.xy, 0.0, 1.0);
}
