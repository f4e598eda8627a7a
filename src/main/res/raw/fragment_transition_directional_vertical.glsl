// The incoming slide pushes the outgoing one out at the top.
vec4 transition(vec2 uv) {
    vec2 q = uv + vec2(0.0, smoothstep(0.0, 1.0, getProgress()));
    return q.y < 1.0 ? getFromColor(q) : getToColor(q - vec2(0.0, 1.0));
}
