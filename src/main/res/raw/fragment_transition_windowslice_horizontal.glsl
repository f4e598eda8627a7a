// Ten slices side by side, each filled from its left edge.
vec4 transition(vec2 uv) {
    float s = fract(uv.x * 10.0);
    float m = smoothstep(s, s + 0.1, getProgress() * 1.1);
    return mix(getFromColor(uv), getToColor(uv), m);
}
