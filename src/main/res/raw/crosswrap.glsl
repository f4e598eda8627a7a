// Cross warp: a front sweeps from left to right; behind it the outgoing slide is pulled
// toward the middle while the incoming one stretches out to full size.
vec4 transition(vec2 uv) {
    float s = smoothstep(0.0, 1.0, getProgress() * 2.0 - uv.x);
    vec4 a = getFromColor(mix(uv, vec2(0.5), 0.5 * s));
    vec4 b = getToColor(mix(vec2(0.5), uv, 0.5 + 0.5 * s));
    return mix(a, b, s);
}
