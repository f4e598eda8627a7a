// Both slides shake sideways, strongest halfway, while cross-fading.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec2 o = vec2(sin(p * 60.0) * 0.04 * sin(p * PI), 0.0);
    return mix(getFromColor(uv + o), getToColor(uv + o), p);
}
