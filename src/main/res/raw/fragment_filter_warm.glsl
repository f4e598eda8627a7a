(vec4 color, vec2 uv, sampler2D tex) {
    // More red, less blue.
    return vec4(color.rgb + vec3(0.08, 0.02, -0.08), color.a);
}
