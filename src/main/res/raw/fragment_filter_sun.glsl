(vec4 color, vec2 uv, sampler2D tex) {
    // Warmer image with the sun-light texture screen-blended over it.
    vec3 c = color.rgb * vec3(1.08, 1.02, 0.9);
    return vec4(screen(c, texture2D(tex, uv).rgb, 0.6), color.a);
}
