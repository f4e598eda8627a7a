(vec4 color, vec2 uv, sampler2D tex) {
    // Vivid: brighter, more contrast and saturation (u_bcsFrom), the candy texture mixed in.
    vec3 c = bcs(color.rgb, u_bcsFrom);
    return vec4(multiply(c, texture2D(tex, uv).rgb * 1.2, 0.25), color.a);
}
