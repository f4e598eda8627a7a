// Ten slices one above the other, each filled from its top edge.
vec4 transition(vec2 uv) {
    float s = fract(uv.y * 10.0);
    float m = smoothstep(s, s + 0.1, getProgress() * 1.1);
    return mix(getFromColor(uv), getToColor(uv), m);
}
