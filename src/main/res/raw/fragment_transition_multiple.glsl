// Many small circles, one per cell of a 4x4 grid, open onto the incoming slide.
vec4 transition(vec2 uv) {
    float r = length(fract(uv * 4.0) - 0.5);
    float e = getProgress() * 0.8;
    return mix(getFromColor(uv), getToColor(uv), 1.0 - smoothstep(e - 0.05, e, r));
}
