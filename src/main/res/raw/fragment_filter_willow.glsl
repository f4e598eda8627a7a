(vec4 color, vec2 uv, sampler2D tex) {
    // Black and white with a faint warm tint, the texture lightly multiplied.
    vec3 c = contr(vec3(luma(color.rgb)), 1.1) * vec3(1.02, 1.0, 0.96);
    return vec4(multiply(c, texture2D(tex, uv).rgb, 0.2), color.a);
}
