(vec4 color, vec2 uv, sampler2D tex) {
    // Faded brown photo: mostly sepia, low contrast, dark corners.
    vec3 c = mix(color.rgb, luma(color.rgb) * vec3(1.1, 0.95, 0.75), 0.8);
    return vec4(contr(c, 0.8) * vign(uv, 0.9), color.a);
}
