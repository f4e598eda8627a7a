// The incoming slide pushes the outgoing one out to the left.
vec4 transition(vec2 uv) {
    vec2 q = uv + vec2(smoothstep(0.0, 1.0, getProgress()), 0.0);
    return q.x < 1.0 ? getFromColor(q) : getToColor(q - vec2(1.0, 0.0));
}
