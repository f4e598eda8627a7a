// The outgoing slide is squeezed onto the middle line, uncovering the incoming one.
vec4 transition(vec2 uv) {
    float h = 1.0 - getProgress();
    vec2 q = vec2(uv.x, (uv.y - 0.5) / max(h, 0.001) + 0.5);
    return abs(uv.y - 0.5) < 0.5 * h ? getFromColor(q) : getToColor(uv);
}
