// The outgoing slide fades to black, then the incoming one fades up.
vec4 transition(vec2 uv) {
    float p = getProgress();
    return p < 0.5 ? getFromColor(uv) * (1.0 - 2.0 * p) : getToColor(uv) * (2.0 * p - 1.0);
}
