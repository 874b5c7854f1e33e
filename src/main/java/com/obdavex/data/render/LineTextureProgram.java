package com.obdavex.data.render;

/**
 * Draws the line art of the mask texture over the fills: blue 50..100 in maskCombine.png is the
 * line's alpha 0..1 (as in ColorPaintTask.generateMask), in black.
 */
public class LineTextureProgram extends TextureShader {

    public LineTextureProgram(PuzzlePiece piece) {
        super(piece);
    }

    public void loadShaders() {
        init();
    }

    @Override
    protected String getFragmentShader() {
        // Blue 75 gives alpha 0.5 and blue 50 gives 0. Values outside 50..100, such as 200, give
        // 0. The half-unit bounds absorb float rounding when the sampled byte is scaled back by
        // 255.
        return "precision mediump float;\n" +
                "varying vec2 aCoordinate;\n" +
                "uniform sampler2D fTextureWhite;\n" +
                "void main() {\n" +
                "float blue = texture2D(fTextureWhite, aCoordinate).b * 255.0;\n" +
                "float alpha = (blue > 49.5 && blue < 100.5) ? clamp((blue - 50.0) / 50.0, 0.0, 1.0) : 0.0;\n" +
                "gl_FragColor = vec4(0.0, 0.0, 0.0, alpha);\n" +
                "}";
    }

    @Override
    protected void setExtraUniforms() {
    }

    @Override
    protected void bindVertexBuffers() {
    }
}
