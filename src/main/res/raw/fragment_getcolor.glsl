// Slide colours for the transitions. uv is the screen position, 0..1 with (0,0) top left.

// Pseudo random value 0..1 for a point.
float rand(vec2 v) {
    return fract(sin(dot(v, vec2(21.71, 67.43))) * 31415.9);
}

// Smooth value noise 0..1.
float noise(vec2 v) {
    vec2 i = floor(v);
    vec2 f = fract(v);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(rand(i), rand(i + vec2(1.0, 0.0)), f.x),
               mix(rand(i + vec2(0.0, 1.0)), rand(i + 1.0), f.x), f.y);
}

// u_Progress runs from -0.25 past 1; the transitions use it clamped to 0..1.
float getProgress() {
    return clamp(u_Progress, 0.0, 1.0);
}

// Screen position to image position: the image fills sx by sy of the frame, times the
// user's zoom s, centred, and mirrored when a flip is on.
vec2 fitUV(vec2 uv, float sx, float sy, float s, float fh, float fv) {
    vec2 p = (uv - 0.5) / (vec2(sx, sy) * s) + 0.5;
    if (fh > 0.5) p.x = 1.0 - p.x;
    if (fv > 0.5) p.y = 1.0 - p.y;
    return p;
}

// The blurred copy covers the whole frame, cropped to keep its aspect.
vec2 coverUV(vec2 uv, float sx, float sy) {
    return (uv - 0.5) * min(sx, sy) / vec2(sx, sy) + 0.5;
}

float inside(vec2 p) {
    vec2 q = step(vec2(0.0), p) * step(p, vec2(1.0));
    return q.x * q.y;
}

vec4 getFromColor(vec2 uv) {
    // Slow zoom over the slide, from how far u_progressRealTime moved since the slide began.
    uv = (uv - 0.5) / (1.0 + 0.3 * abs(u_progressRealTime - u_progressBefore)) + 0.5;
    vec2 p = fitUV(uv, u_ScaleXFrom, u_ScaleYFrom, u_ScaleFrom, u_FlipFrom, u_FlipVerticalFrom);
    vec4 back = u_BlurFrom == 1
        ? texture2D(u_textureBlurFrom, coverUV(uv, u_ScaleXFrom, u_ScaleYFrom))
        : u_BackgroundFrom;
    vec4 img = getFilterFrom(texture2D(u_textureFrom, p), p, u_textureFilterFrom);
    return mix(back, img, inside(p));
}

vec4 getToColor(vec2 uv) {
    vec2 p = fitUV(uv, u_ScaleXTo, u_ScaleYTo, u_ScaleTo, u_FlipTo, u_FlipVerticalTo);
    vec4 back = u_BlurTo == 1
        ? texture2D(u_textureBlurTo, coverUV(uv, u_ScaleXTo, u_ScaleYTo))
        : u_BackgroundTo;
    vec4 img = getFilterTo(texture2D(u_textureTo, p), p, u_textureFilterTo);
    return mix(back, img, inside(p));
}

// The vintage theme's animated overlay (dust, scratches), screen-blended by its alpha.
vec4 vintageOverlay(vec4 c, vec2 uv) {
    vec4 o = texture2D(u_textureFilterForThemeVintage, uv);
    return vec4(screen(c.rgb, o.rgb, 0.4 * o.a), c.a);
}
