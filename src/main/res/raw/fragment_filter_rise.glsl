(vec4 color, vec2 uv, sampler2D tex) {
    // Warm glow: lifted toward a light cream, the texture lightly multiplied.
    vec3 c = mix(color.rgb, vec3(1.0, 0.95, 0.85), 0.12) * vec3(1.05, 1.0, 0.95);
    return vec4(multiply(c, texture2D(tex, uv).rgb, 0.2), color.a);
}
