/*
 * Stateless static helpers for the renderer. All except readRawText call GLES20, so they need a
 * current GL context on the calling thread.
 */
package com.obdavex.data.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Small GL helpers: coordinate mapping, shader compiling, reading a texture back and raw text.
 */
public class GlUtils {

    /**
     * Maps a fraction 0..1 from the top-left to -1..1 with y up, e.g. (0.5, 0.5) gives (0, 0).
     */
    public static float[] normalizedPoint(float x, float y) {
        // y is flipped because the input counts down from the top while GL counts up. For example,
        // (0, 0) maps to (-1, 1) and (1, 1) to (1, -1).
        return new float[]{x * 2 - 1, 1 - y * 2};
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // On failure the shader is deleted before throwing, so the caller gets the driver's log in
        // the message and has no id left to clean up.
        if (status[0] != GLES20.GL_TRUE) {
            String error = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + error);
        }
        return shader;
    }

    /**
     * Reads an RGBA texture into a bitmap through a temporary frame buffer. glReadPixels starts at
     * the bottom row, so the bitmap is upside down.
     */
    public static Bitmap captureBitmap(int textureId, int width, int height) {
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        // Four bytes per pixel, so 512x512 needs 1,048,576 bytes. The buffer is direct because GL
        // writes into native memory.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Binds 0 instead of restoring the previous binding, so a frame buffer bound before the
        // call is unbound afterwards.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps its bytes in RGBA order in memory, so the read bytes copy across without
        // reordering.
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    public static String readRawText(Context context, int rawId) {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding, so a UTF-8 character split across two
            // 4096-byte reads stays whole. An I/O failure returns null instead.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
