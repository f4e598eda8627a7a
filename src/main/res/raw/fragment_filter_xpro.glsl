(vec4 color, vec2 uv, sampler2D tex) {
    // Cross-processed: strong contrast, blue shadows, yellow highlights, textured corners.
    vec3 c = contr(color.rgb, 1.3);
    c += mix(vec3(0.0, 0.0, 0.08), vec3(0.06, 0.05, -0.08), luma(c));
    return vec4(multiply(c, texture2D(tex, uv).rgb, 0.35), color.a);
}
