package com.obdavex.data.render;

import android.graphics.Color;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.MyGradientColor;
import com.obdavex.data.bean.PositionEntity;

import static android.opengl.GLES20.*;

/**
 * Paints fills into the renderer's frame buffer: a quad over the whole buffer whose fragment
 * shader (from the subclass) keeps to one region of the mask, the pixels whose red and green match
 * the item's pointMaskColor. Uniforms it sets: fTextureMask (unit 0), fTextureWhite (unit 1), uMode,
 * uHasItem, uKey (mask red, green), uStartColor, uEndColor, uCenter and uSize (pixels) and uRadius:
 * the colour runs from start at the region's point to end at its outRadius.
 */
public abstract class MaskColorProgram extends ShaderProgram {

    private ColorStackItem item;
    private int maskLocation;
    private int whiteLocation;
    private int modeLocation;
    private int hasItemLocation;
    private int keyLocation;
    private int startColorLocation;
    private int endColorLocation;
    private int centerLocation;
    private int sizeLocation;
    private int radiusLocation;

    /**
     * The subclass's own uniforms are looked up in initLocations, which loadShaders calls after
     * the shared ones.
     */
    public MaskColorProgram(PuzzlePiece piece) {
        super(piece);
    }

    protected abstract void initLocations();

    protected abstract void bindUniforms();

    protected abstract String getFragmentShader();

    public void loadShaders() {
        // The default vertex shader of ShaderProgram: vPosition, vCoordinate, vMatrix, aCoordinate.
        createProgram(null, getFragmentShader());
        // Looked up only after createProgram, since a location belongs to a linked program. A name
        // the fragment shader doesn't use yields -1, and GL ignores glUniform calls with -1.
        maskLocation = glGetUniformLocation(programId, "fTextureMask");
        whiteLocation = glGetUniformLocation(programId, "fTextureWhite");
        modeLocation = glGetUniformLocation(programId, "uMode");
        hasItemLocation = glGetUniformLocation(programId, "uHasItem");
        keyLocation = glGetUniformLocation(programId, "uKey");
        startColorLocation = glGetUniformLocation(programId, "uStartColor");
        endColorLocation = glGetUniformLocation(programId, "uEndColor");
        centerLocation = glGetUniformLocation(programId, "uCenter");
        sizeLocation = glGetUniformLocation(programId, "uSize");
        radiusLocation = glGetUniformLocation(programId, "uRadius");
        // Runs last so the subclass can read programId and look up its own uniforms.
        initLocations();
    }

    /**
     * The item a later paint (mode 1 without an item of its own) draws.
     */
    public void setColorStack(ColorStackItem item) {
        this.item = item;
    }

    /**
     * Modes: 0 seeds the buffer white (from whiteTexture) with the item's region, if any, in its
     * colour; 1 paints only the item's region and discards the other pixels, so the buffer keeps
     * them; 2 clears the buffer to white. frameTexture is the buffer's own texture (-1 for none):
     * it is not sampled, since GL can't read the texture it draws into.
     */
    public void draw(float[] matrix, int maskTexture, int frameTexture, int whiteTexture, int mode,
                     ColorStackItem item, boolean switchProgram, boolean unbind) {
        // Only mode 1 falls back to the stored item. Modes 0 and 2 with a null item draw with
        // uHasItem 0.
        if (item == null && mode == 1) {
            item = this.item;
        }
        useProgram(matrix, switchProgram);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, maskTexture);
        glUniform1i(maskLocation, 0);
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, whiteTexture);
        glUniform1i(whiteLocation, 1);
        glUniform1i(modeLocation, mode);
        // With no item, uKey, the colours, uCenter, uSize and uRadius keep whatever the last draw
        // with an item set. The shader must gate on uHasItem rather than trust them.
        glUniform1f(hasItemLocation, item != null ? 1f : 0f);
        if (item != null) {
            setItemUniforms(item);
        }
        // Runs after the shared uniforms, so a subclass may overwrite any of them.
        bindUniforms();
        glEnableVertexAttribArray(positionLocation);
        // Two floats of 4 bytes per vertex, tightly packed.
        glVertexAttribPointer(positionLocation, 2, GL_FLOAT, false, 2 * 4, vertexBuffer);
        glEnableVertexAttribArray(coordLocation);
        glVertexAttribPointer(coordLocation, 2, GL_FLOAT, false, 2 * 4, texCoordBuffer);
        // Four strip vertices make the two triangles of the quad.
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(coordLocation);
        // The first unbind hits unit 1, which is still active, then unit 0. The else branch leaves
        // unit 0 active with both textures still bound.
        if (unbind) {
            glBindTexture(GL_TEXTURE_2D, 0);
            glActiveTexture(GL_TEXTURE0);
            glBindTexture(GL_TEXTURE_2D, 0);
            glUseProgram(0);
        } else {
            glActiveTexture(GL_TEXTURE0);
        }
    }

    private void setItemUniforms(ColorStackItem item) {
        // Only red and green are sent, scaled to 0..1 as the shader sees texels; a red of 51
        // becomes 0.2.
        glUniform2f(keyLocation, Color.red(item.pointMaskColor) / 255f, Color.green(item.pointMaskColor) / 255f);
        MyGradientColor color = item.selectColor;
        // Color.parseColor throws IllegalArgumentException for an unknown string, so startColor
        // must be a valid colour.
        int start = Color.parseColor(color.getStartColor());
        // A null end colour gives a flat fill in the start colour.
        int end = color.getEndColor() != null ? Color.parseColor(color.getEndColor()) : start;
        glUniform4f(startColorLocation, Color.red(start) / 255f, Color.green(start) / 255f, Color.blue(start) / 255f, Color.alpha(start) / 255f);
        glUniform4f(endColorLocation, Color.red(end) / 255f, Color.green(end) / 255f, Color.blue(end) / 255f, Color.alpha(end) / 255f);
        // If no entity matches, the centre is (0, 0) and the radius 0.
        float centerX = 0, centerY = 0, radius = 0;
        for (PositionEntity entity : piece.getEntities()) {
            // The first entity with the id wins.
            if (entity.identify == item.positionEntityId) {
                centerX = entity.x;
                centerY = entity.y;
                radius = (float) entity.outRadius;
                break;
            }
        }
        glUniform2f(centerLocation, centerX, centerY);
        // In mask pixels, the same units as the entity's x, y and outRadius.
        glUniform2f(sizeLocation, piece.imageWidth, piece.imageHeight);
        glUniform1f(radiusLocation, radius);
    }
}
