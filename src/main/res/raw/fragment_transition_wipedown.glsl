// The incoming slide is wiped in from the top edge downward.
vec4 transition(vec2 uv) {
    return uv.y < getProgress() ? getToColor(uv) : getFromColor(uv);
}
