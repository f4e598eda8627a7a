(vec4 color, vec2 uv, sampler2D tex) {
    // Faded warm morning tone, lower contrast, soft vignette.
    vec3 c = contr(satur(color.rgb, 0.8), 0.85) * vec3(1.1, 1.0, 0.85) + 0.03;
    c = multiply(c, texture2D(tex, uv).rgb, 0.25);
    return vec4(c * vign(uv, 0.6), color.a);
}
