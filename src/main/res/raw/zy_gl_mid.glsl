// Blit of the fill frame buffer to the screen (MidColorTask, with TextureShader's vertex shader).
// Frame buffer textures are bottom-up, so they are read at aFBOTextureCoord.
precision mediump float;
varying vec2 aCoordinate;
varying vec2 aFBOTextureCoord;
uniform sampler2D fTextureWhite;
void main() {
    gl_FragColor = texture2D(fTextureWhite, aFBOTextureCoord);
}
