(vec4 color, vec2 uv, sampler2D tex) {
    // No change.
    return color;
}
