// The edge moves leftward: the incoming slide is wiped in from the right.
vec4 transition(vec2 uv) {
    return uv.x > 1.0 - getProgress() ? getToColor(uv) : getFromColor(uv);
}
