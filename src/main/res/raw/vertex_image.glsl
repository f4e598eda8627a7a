// Slide quad: position through the model-view-projection matrix, texture coordinate passed on.
uniform mat4 u_Matrix;
attribute vec4 a_Position;
attribute vec2 a_texCoord;
varying vec2 v_TexCoord;

void main() {
    v_TexCoord = a_texCoord;
    gl_Position = u_Matrix * a_Position;
}
