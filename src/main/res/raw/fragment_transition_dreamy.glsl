// Both slides wave sideways, strongest halfway, while cross-fading.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec2 o = vec2(sin(uv.y * 20.0 + p * 10.0) * 0.03 * sin(p * PI), 0.0);
    return mix(getFromColor(uv + o), getToColor(uv - o), p);
}
