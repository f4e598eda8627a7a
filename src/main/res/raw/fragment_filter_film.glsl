(vec4 color, vec2 uv, sampler2D tex) {
    // Film stock: S-curve contrast, greenish shadows, grain from the film texture.
    vec3 c = smoothstep(0.0, 1.0, color.rgb);
    c += (1.0 - luma(c)) * vec3(0.0, 0.03, 0.02);
    c += (texture2D(tex, uv).rgb - 0.5) * 0.15;
    return vec4(c, color.a);
}
