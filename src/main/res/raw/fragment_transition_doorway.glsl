// The outgoing slide opens like two doors; the incoming one comes forward in the gap.
vec4 transition(vec2 uv) {
    float p = getProgress();
    float h = 0.5 * p;
    if (uv.x < 0.5 - h) return getFromColor(uv + vec2(h, 0.0));
    if (uv.x > 0.5 + h) return getFromColor(uv - vec2(h, 0.0));
    return getToColor((uv - 0.5) / (0.8 + 0.2 * p) + 0.5);
}
