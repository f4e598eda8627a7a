void main() {
    gl_FragColor = vec4(clamp(transition(v_TexCoord).rgb, 0.0, 1.0), 1.0);
}
