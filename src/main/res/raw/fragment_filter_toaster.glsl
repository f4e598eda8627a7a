(vec4 color, vec2 uv, sampler2D tex) {
    // Hot orange cast, more contrast, burnt edges.
    vec3 c = contr(color.rgb, 1.2) * vec3(1.15, 0.95, 0.75) + vec3(0.05, 0.0, 0.0);
    c = multiply(c, texture2D(tex, uv).rgb, 0.3);
    return vec4(c * vign(uv, 1.0), color.a);
}
