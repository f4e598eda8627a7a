// Gradient texture order as in gradient, while the incoming slide settles from 120% size.
vec4 transition(vec2 uv) {
    float p = getProgress();
    float g = luma(texture2D(u_textureTransition, uv).rgb);
    float m = smoothstep(g - 0.1, g + 0.1, p * 1.2 - 0.1);
    return mix(getFromColor(uv), getToColor((uv - 0.5) / (1.2 - 0.2 * p) + 0.5), m);
}
