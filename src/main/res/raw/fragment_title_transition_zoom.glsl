precision mediump float;
uniform sampler2D u_Texture;
uniform sampler2D u_Texture1;
uniform float u_Progress;
varying vec2 v_TexCoord;

void main() {
    // The title grows from 30% to full size while progress goes 0..1, then fades into
    // the second texture by 1.375 (the last title frame).
    float s = 0.3 + 0.7 * clamp(u_Progress, 0.0, 1.0);
    vec2 q = (v_TexCoord - 0.5) / s + 0.5;
    vec2 in2 = step(abs(q - 0.5), vec2(0.5));
    vec4 title = texture2D(u_Texture, q) * in2.x * in2.y;
    float fade = clamp((u_Progress - 1.0) / 0.375, 0.0, 1.0);
    gl_FragColor = mix(title, texture2D(u_Texture1, v_TexCoord), fade);
}
