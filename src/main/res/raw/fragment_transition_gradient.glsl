// The transition texture (spiral, linear, angle) decides the order: dark parts change first.
vec4 transition(vec2 uv) {
    float g = luma(texture2D(u_textureTransition, uv).rgb);
    float m = smoothstep(g - 0.1, g + 0.1, getProgress() * 1.2 - 0.1);
    return mix(getFromColor(uv), getToColor(uv), m);
}
