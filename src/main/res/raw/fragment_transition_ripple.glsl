// The whole picture ripples around the middle, strongest halfway, while cross-fading.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec2 d = uv - 0.5;
    vec2 q = uv + d * sin(length(d) * 40.0 - p * 20.0) * 0.06 * sin(p * PI);
    return mix(getFromColor(q), getToColor(q), p);
}
