// A heart grows from the middle and shows the incoming slide inside it.
vec4 transition(vec2 uv) {
    vec2 q = (uv - vec2(0.5, 0.45)) / max(getProgress() * 1.6, 0.001);
    q.y = -q.y;
    float a = dot(q, q) - 1.0;
    // Inside the curve (x^2 + y^2 - 1)^3 - x^2 y^3 <= 0.
    bool inHeart = a * a * a - q.x * q.x * q.y * q.y * q.y <= 0.0;
    return inHeart ? getToColor(uv) : getFromColor(uv);
}
