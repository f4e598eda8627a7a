// The incoming slide blows in from the right in thin rows, each with its own lag.
vec4 transition(vec2 uv) {
    float r = rand(vec2(0.0, floor(uv.y * 200.0)));
    float m = smoothstep(0.0, 0.15, uv.x * 0.7 + 0.3 * r - 1.0 + getProgress() * 1.45);
    return mix(getFromColor(uv), getToColor(uv), m);
}
