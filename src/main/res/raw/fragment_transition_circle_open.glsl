// A circle opens from the middle onto the incoming slide.
vec4 transition(vec2 uv) {
    float r = distance(uv, vec2(0.5));
    float m = smoothstep(r, r + 0.05, getProgress() * 0.8);
    return mix(getFromColor(uv), getToColor(uv), m);
}
