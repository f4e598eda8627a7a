// Rings spread from the middle like a drop in water; the incoming slide fills the circle.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec2 d = uv - 0.5;
    float r = length(d);
    vec2 q = uv + d * sin(r * 60.0 - p * 30.0) * 0.05 * sin(p * PI);
    float m = smoothstep(p * 0.8 - 0.05, p * 0.8, r);
    return mix(getToColor(q), getFromColor(q), m);
}
