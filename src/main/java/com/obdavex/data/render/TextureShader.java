/*
 * Base for programs that draw one texture across a quad: init compiles a shared vertex shader
 * together with the subclass fragment shader. drawTexture binds the texture to unit 0, feeds the
 * subclass vertex buffers and draws a four-vertex strip. The vertex shader also passes
 * aFBOTextureCoord, a vertically flipped coordinate for sampling frame-buffer textures.
 */
package com.obdavex.data.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import static android.opengl.GLES20.*;

public abstract class TextureShader extends ShaderProgram {

    private int whiteTextureLocation;

    protected abstract String getFragmentShader();

    public TextureShader(PuzzlePiece model) {
        super(model);
    }

    public void init() {
        String vertexShader =
                "attribute vec4 vPosition;\n" +
                        "attribute vec2 vCoordinate;\n" +
                        "varying vec2 aCoordinate;\n" +
                        "uniform mat4 vMatrix;\n" +
                        "varying vec2 aFBOTextureCoord;\n" +
                        "void main() {\n" +
                        "gl_Position = vMatrix*vPosition;\n" +
                        "aCoordinate = vCoordinate;\n" +
                        "aFBOTextureCoord = vec2(vCoordinate.x,1.0 - vCoordinate.y); \n" +
                        "}";
        super.createProgram(vertexShader, getFragmentShader());
        // Looked up once; if the fragment shader lacks fTextureWhite the location is -1, and GL
        // ignores glUniform1i on it.
        whiteTextureLocation = glGetUniformLocation(programId, "fTextureWhite");
    }

    protected abstract void setExtraUniforms();

    protected abstract void bindVertexBuffers();

    /**
     * init must have run first so programId and the uniform location exist.
     */
    public void drawTexture(float[] matrix, int texture) {
        super.setMatrix(matrix);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(whiteTextureLocation, 0);

        // Subclasses fill vertexBuffer and texCoordBuffer here, before the pointers below read
        // them; the stride is two 4-byte floats.
        bindVertexBuffers();
        glEnableVertexAttribArray(positionLocation);
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false,
                2 * 4, vertexBuffer);
        glEnableVertexAttribArray(coordLocation);
        glVertexAttribPointer(coordLocation, 2, GL_FLOAT, false,
                2 * 4, texCoordBuffer);
        setExtraUniforms();
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        // Unbinds both texture targets and the program so later draws start from clear state.
        glBindTexture(GL_TEXTURE_2D, 0);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(coordLocation);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        glUseProgram(0);
    }
}
