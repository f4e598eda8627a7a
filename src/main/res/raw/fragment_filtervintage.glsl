(vec4 color, vec2 uv, sampler2D tex) {
    // Sepia, the paper texture multiplied in, darker corners.
    float l = luma(color.rgb);
    vec3 c = mix(color.rgb, vec3(l * 1.05 + 0.05, l * 0.9 + 0.03, l * 0.7), 0.75);
    c = multiply(c, texture2D(tex, uv).rgb, 0.4);
    return vec4(c * vign(uv, 0.8), color.a);
}
