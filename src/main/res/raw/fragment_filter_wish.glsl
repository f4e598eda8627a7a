(vec4 color, vec2 uv, sampler2D tex) {
    // Dreamy pastel: lifted blacks, softer colours, the texture screen-blended.
    vec3 c = satur(color.rgb, 0.8) * 0.85 + 0.12;
    return vec4(screen(c, texture2D(tex, uv).rgb, 0.4), color.a);
}
