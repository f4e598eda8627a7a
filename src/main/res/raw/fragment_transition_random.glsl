// Squares of a 16x9 grid switch to the incoming slide in random order.
vec4 transition(vec2 uv) {
    return rand(floor(uv * vec2(16.0, 9.0))) < getProgress() ? getToColor(uv) : getFromColor(uv);
}
