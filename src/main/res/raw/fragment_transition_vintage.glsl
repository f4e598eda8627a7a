// Cross-fade with a flickering flash of light, under the vintage theme's overlay.
vec4 transition(vec2 uv) {
    float p = getProgress();
    vec4 c = mix(getFromColor(uv), getToColor(uv), p);
    c.rgb += 0.15 * sin(p * PI) * (0.5 + 0.5 * sin(p * 70.0));
    return vintageOverlay(c, uv);
}
