(vec4 color, vec2 uv, sampler2D tex) {
    // Soft pink tint, lifted shadows, a little less saturation.
    vec3 c = satur(color.rgb, 0.85) * 0.9 + vec3(0.12, 0.04, 0.08);
    return vec4(c, color.a);
}
