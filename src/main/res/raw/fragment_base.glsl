// First piece of the slide fragment shader. RawReader appends, in order: the from-filter
// ("vec4 getFilterFrom" + file), the to-filter ("vec4 getFilterTo" + file),
// fragment_getcolor, the transition file and fragment_main.
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

varying vec2 v_TexCoord;

uniform sampler2D u_textureFrom;
uniform sampler2D u_textureTo;
uniform sampler2D u_textureTransition;
uniform sampler2D u_textureFilterFrom;
uniform sampler2D u_textureFilterTo;
uniform sampler2D u_textureFilterForThemeVintage;
uniform sampler2D u_textureBlurFrom;
uniform sampler2D u_textureBlurTo;

uniform float u_Progress;
uniform float u_progressBefore;
uniform float u_progressRealTime;

// The shader files already pick the transition and filters; these codes are not needed.
uniform int u_ModeTransition;
uniform int u_ModeFilterFrom;
uniform int u_ModeFilterTo;

uniform float u_ScaleXFrom;
uniform float u_ScaleYFrom;
uniform float u_ScaleFrom;
uniform float u_ScaleXTo;
uniform float u_ScaleYTo;
uniform float u_ScaleTo;

uniform int u_BlurFrom;
uniform int u_BlurTo;
uniform vec4 u_BackgroundFrom;
uniform vec4 u_BackgroundTo;

uniform float u_FlipFrom;
uniform float u_FlipTo;
uniform float u_FlipVerticalFrom;
uniform float u_FlipVerticalTo;

// Brightness offset, contrast and saturation factors.
uniform vec3 u_bcsFrom;

const float PI = 3.14159265;

float luma(vec3 c) {
    return dot(c, vec3(0.299, 0.587, 0.114));
}

vec3 satur(vec3 c, float s) {
    return mix(vec3(luma(c)), c, s);
}

vec3 contr(vec3 c, float k) {
    return (c - 0.5) * k + 0.5;
}

vec3 bcs(vec3 c, vec3 v) {
    return satur(contr(c + v.x, v.y), v.z);
}

// 1 in the middle, darker toward the corners.
float vign(vec2 uv, float k) {
    vec2 d = uv - 0.5;
    return 1.0 - k * dot(d, d);
}

// Blends tex over c by screen (lightens), weighted by w.
vec3 screen(vec3 c, vec3 tex, float w) {
    return mix(c, 1.0 - (1.0 - c) * (1.0 - tex), w);
}

// Multiplies tex into c, weighted by w.
vec3 multiply(vec3 c, vec3 tex, float w) {
    return mix(c, c * tex, w);
}
