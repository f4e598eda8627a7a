// Heart particles drawn as GL_POINTS.
uniform mat4 u_Matrix;
uniform float u_Time;
uniform float u_Translate;
uniform int isFlipParticle;
attribute vec4 a_Position;
attribute vec3 a_Direction;
attribute vec3 a_Color;
attribute float a_TimeAdd;
attribute float a_Size;
attribute float a_SizeStart;
varying vec3 v_Color;
varying float v_Flip;

void main() {
    v_Color = a_Color;
    // isFlipParticle is 1 on screen and 0 for export, whose frames are read bottom row
    // first; there motion and sprite are turned upside down so the video matches the screen.
    v_Flip = isFlipParticle == 1 ? 1.0 : -1.0;
    float t = u_Time + a_TimeAdd;
    vec4 p = a_Position;
    // Sways sideways with u_Translate (-1..1) and rises at its own speed, wrapping at the top.
    p.x += u_Translate * (a_Direction.x / 60.0 - 0.5) * 0.4;
    p.y = (mod(p.y + 1.0 + t * (0.2 + a_Direction.y / 150.0), 2.0) - 1.0) * v_Flip;
    gl_Position = u_Matrix * p;
    // u_Time runs 0..2.5: half the particles grow with it, the others shrink to half size.
    gl_PointSize = a_SizeStart > 0.5 ? a_Size * u_Time / 2.5 : a_Size * (1.0 - u_Time / 5.0);
}
