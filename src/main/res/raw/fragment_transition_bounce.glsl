// The incoming slide drops in from the top and bounces twice on the bottom edge.
vec4 transition(vec2 uv) {
    float p = getProgress();
    float y = (1.0 - p) * (1.0 - p) * abs(cos(p * PI * 2.5));
    vec2 q = vec2(uv.x, uv.y + y);
    return q.y <= 1.0 ? getToColor(q) : getFromColor(uv);
}
