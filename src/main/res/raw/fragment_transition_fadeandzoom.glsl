// The outgoing slide grows and fades out while the incoming one settles from 130% size.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec4 a = getFromColor((uv - 0.5) / (1.0 + 0.3 * p) + 0.5);
    vec4 b = getToColor((uv - 0.5) / (1.3 - 0.3 * p) + 0.5);
    return mix(a, b, p);
}
