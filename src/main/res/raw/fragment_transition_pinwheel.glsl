// Four blades sweep round the middle, each uncovering a quarter.
vec4 transition(vec2 uv) {
    vec2 d = uv - 0.5;
    float a = atan(d.y, d.x) / (2.0 * PI) + 0.5;
    return fract(a * 4.0) < getProgress() ? getToColor(uv) : getFromColor(uv);
}
