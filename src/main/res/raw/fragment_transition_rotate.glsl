// The outgoing slide spins half a turn while shrinking away over the incoming one.
vec4 transition(vec2 uv) {
    float p = getProgress();
    float a = p * PI;
    vec2 q = mat2(cos(a), sin(a), -sin(a), cos(a)) * (uv - 0.5) / max(1.0 - p, 0.001) + 0.5;
    return inside(q) > 0.5 && p < 1.0 ? getFromColor(q) : getToColor(uv);
}
