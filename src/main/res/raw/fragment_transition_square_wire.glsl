// Squares of a 10x10 grid grow from their centres, in a wave from the top-left corner.
vec4 transition(vec2 uv) {
    vec2 c = abs(fract(uv * 10.0) - 0.5);
    float s = clamp(getProgress() * 2.0 - (uv.x + uv.y) * 0.5, 0.0, 1.0);
    return max(c.x, c.y) < s * 0.51 ? getToColor(uv) : getFromColor(uv);
}
