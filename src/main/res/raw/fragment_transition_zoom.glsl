// The outgoing slide zooms in to twice its size while fading into the incoming one.
vec4 transition(vec2 uv) {
    float p = getProgress();
    return mix(getFromColor((uv - 0.5) / (1.0 + p) + 0.5), getToColor(uv), p);
}
