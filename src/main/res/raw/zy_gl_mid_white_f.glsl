// Fills of the frame buffer (WhiteMidColorTask, uniforms set by MaskColorProgram).
// uMode 0: white (fTextureWhite) with the item's region, if any, in its colour;
// 1: only the item's region, other pixels are discarded so the buffer keeps them; 2: white.
// A region is the mask pixels whose red and green equal uKey; its colour runs from uStartColor
// at uCenter to uEndColor at uRadius (pixels of a picture uSize big).
precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D fTextureMask;
uniform sampler2D fTextureWhite;
uniform int uMode;
uniform float uHasItem;
uniform vec2 uKey;
uniform vec4 uStartColor;
uniform vec4 uEndColor;
uniform vec2 uCenter;
uniform vec2 uSize;
uniform float uRadius;
void main() {
    vec4 white = texture2D(fTextureWhite, aCoordinate);
    if (uMode == 2) {
        gl_FragColor = white;
        return;
    }
    vec4 mask = texture2D(fTextureMask, aCoordinate);
    bool inside = uHasItem > 0.5 && mask.a > 0.0
            && all(lessThan(abs(mask.rg - uKey), vec2(0.5 / 255.0)));
    if (inside) {
        float t = 0.0;
        if (uRadius > 0.0) {
            t = clamp(length(aCoordinate * uSize - uCenter) / uRadius, 0.0, 1.0);
        }
        gl_FragColor = mix(uStartColor, uEndColor, t);
    } else if (uMode == 0) {
        gl_FragColor = white;
    } else {
        discard;
    }
}
