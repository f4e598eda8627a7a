precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Alpha;
varying vec3 v_Color;
varying float v_Flip;

void main() {
    vec2 c = v_Flip > 0.0 ? gl_PointCoord : vec2(gl_PointCoord.x, 1.0 - gl_PointCoord.y);
    // Blending is additive (ONE, ONE), so the fade scales the colour; u_Alpha runs 2.5..5.
    gl_FragColor = texture2D(u_Texture, c) * vec4(v_Color, 1.0) * (u_Alpha / 5.0);
}
