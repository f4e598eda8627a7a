// The incoming slide pushes the outgoing one out to the right, fast then slowing down.
vec4 transition(vec2 uv) {
    float p = 1.0 - getProgress();
    vec2 q = uv - vec2(1.0 - p * p, 0.0);
    return q.x > 0.0 ? getFromColor(q) : getToColor(q + vec2(1.0, 0.0));
}
