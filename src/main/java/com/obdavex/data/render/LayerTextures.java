package com.obdavex.data.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.obdavex.data.image.PathUtils;

import java.io.File;

/**
 * The picture's textures: the mask (maskCombine.png, which also carries the line art in its blue
 * band; mask.png when there is none) and a plain white one.
 */
public class LayerTextures {

    private final PuzzlePiece piece;
    private int maskTexture;
    private int whiteTexture;

    public LayerTextures(PuzzlePiece piece) {
        this.piece = piece;
    }

    /**
     * Loads both textures into the current context; GL thread only.
     */
    public void reload() {
        // maskCombine.png is preferred whenever it exists. mask.png is used only without it.
        String maskFile = new File(PathUtils.maskCombinePath(piece.path)).exists()
                ? PathUtils.maskCombinePath(piece.path) : PathUtils.maskPath(piece.path);
        // decodeFile gives null for a missing or undecodable file. The texture is then created
        // with no image.
        maskTexture = loadTexture(BitmapFactory.decodeFile(maskFile));
        // With clamping, a 1 x 1 white texture samples white at every coordinate.
        Bitmap white = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        whiteTexture = loadTexture(white);
    }

    /**
     * 0 until reload() has run.
     */
    public int getMaskTexture() {
        return maskTexture;
    }

    public int getWhiteTexture() {
        return whiteTexture;
    }

    /**
     * Nearest filtering, so the region colours of the mask never blend into each other.
     */
    private static int loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // The bitmap is recycled once uploaded, so callers must not use it afterwards. The GL
            // copy remains.
            bitmap.recycle();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }
}
