// Eight window blinds turn from the outgoing to the incoming slide, under the vintage overlay.
vec4 transition(vec2 uv) {
    float s = fract(uv.y * 8.0);
    float m = smoothstep(s, s + 0.1, getProgress() * 1.1);
    return vintageOverlay(mix(getFromColor(uv), getToColor(uv), m), uv);
}
