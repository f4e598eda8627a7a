// The outgoing slide burns away in noisy patches with a glowing orange rim.
vec4 transition(vec2 uv) {
    float e = getProgress() * 1.4 - noise(uv * 6.0) - 0.15;
    if (e > 0.1) return getToColor(uv);
    float glow = smoothstep(-0.05, 0.1, e);
    return mix(getFromColor(uv), vec4(1.0, 0.5, 0.1, 1.0), glow);
}
