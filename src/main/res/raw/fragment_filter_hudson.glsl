(vec4 color, vec2 uv, sampler2D tex) {
    // Cool and crisp: more contrast, a blue cast, the texture lightly multiplied.
    vec3 c = contr(color.rgb, 1.15) * vec3(0.95, 1.0, 1.1);
    return vec4(multiply(c, texture2D(tex, uv).rgb, 0.3), color.a);
}
