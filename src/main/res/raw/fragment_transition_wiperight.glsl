// The edge moves rightward: the incoming slide is wiped in from the left.
vec4 transition(vec2 uv) {
    return uv.x < getProgress() ? getToColor(uv) : getFromColor(uv);
}
