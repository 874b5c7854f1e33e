/*
 * A fragment-only program whose output is the piece's background colour, written once into uColor
 * when the shaders load.
 */
package com.obdavex.data.render;

import android.graphics.Color;
import android.opengl.GLES20;

/**
 * A program filling with the piece's background colour (uniform uColor).
 */
public class BackgroundColorProgram extends ShaderProgram {

    public BackgroundColorProgram(PuzzlePiece piece) {
        super(piece);
    }

    public void loadShaders() {
        createProgram(null, "precision mediump float;\n" +
                "uniform vec4 uColor;\n" +
                "void main() {\n" +
                "gl_FragColor = uColor;\n" +
                "}");
        // The uniform stays in the program object until it is set again. For example, 0xFF808080
        // gives 128/255, about 0.502, per channel and an alpha of 1.
        int color = piece.getBackgroundColor();
        // glUniform writes to the program in use, so it is bound first and unbound afterwards.
        GLES20.glUseProgram(programId);
        GLES20.glUniform4f(GLES20.glGetUniformLocation(programId, "uColor"), Color.red(color) / 255f,
                Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
        GLES20.glUseProgram(0);
    }
}
