// The outgoing slide melts down in 30 columns, each falling at its own speed.
vec4 transition(vec2 uv) {
    float d = getProgress() * (1.0 + rand(vec2(floor(uv.x * 30.0), 1.0)));
    vec2 q = vec2(uv.x, uv.y - d);
    return q.y > 0.0 ? getFromColor(q) : getToColor(uv);
}
