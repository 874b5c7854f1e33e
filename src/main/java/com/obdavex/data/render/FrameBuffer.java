/*
 * init creates a texture and a frame buffer, plus an optional depth renderbuffer. bind and unbind
 * then send drawing into or away from them, and getTextureId exposes the result for sampling. init
 * must run with a current GL context before bind; until then the ids are 0, and binding 0 targets
 * the default frame buffer.
 */
package com.obdavex.data.render;

import android.opengl.GLES20;

/**
 * An offscreen frame buffer drawing into an RGBA texture, optionally with a 16-bit depth buffer.
 * GL thread only.
 */
public class FrameBuffer {

    private int frameBufferId;
    private int textureId;

    public void init(int width, int height, boolean depth) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Null data allocates width x height RGBA bytes whose contents stay undefined until
        // something is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps keeps the texture complete in ES 2.0. Clamp-to-edge
        // also allows sizes that are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The ids array is reused; the texture id has already been copied out.
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        // Needed only when the drawing relies on depth testing; it is sized like the colour
        // texture.
        if (depth) {
            GLES20.glGenRenderbuffers(1, ids, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, ids[0]);
        }
        // Leaves the default frame buffer bound, so drawing after init goes to the screen until
        // bind is called.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getTextureId() {
        return textureId;
    }
}
