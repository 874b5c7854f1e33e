/*
 * Renders a colouring canvas on a GLSurfaceView and holds its pan and zoom state in offsetX,
 * offsetY and scale, which callers change through the scroll, zoom and animate methods. Each
 * frame, updateMatrices turns that state into the transform and the on-screen quad corners, which
 * toTextureCoord uses to map taps. Painted items from the host's color stack are replayed into an
 * offscreen frame buffer, at most one 20-item chunk per frame. That buffer is then composited
 * between the subclass background and item passes and the mask texture and subclass foreground.
 * onSurfaceCreated must run before onDrawFrame, because it builds every program and the chunk
 * table.
 */
package com.obdavex.data.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.obdavex.data.bean.ColorStackItem;

import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class ColorInPresenter implements GLSurfaceView.Renderer {

    // Made here as well as in onSurfaceCreated, so the view can map taps (CPU maths only) before
    // or without a GL surface.
    private MatrixHelper matrixHelper = new MatrixHelper();
    /**
     * Scratch matrix used only by zoomAt and screenToLocal, so tap mapping never disturbs
     * matrixHelper, whose result becomes transform.
     */
    private FinishParams matrixStack;
    /**
     * Exclusive end index of each replay chunk in the color stack; null when the stack was empty
     * at surface creation.
     */
    private int[] layerEnds;
    //fbo
    private FrameBuffer fbo;

    //canvas draw program
    private MaskColorProgram itemOverlay;
    private LayerTextures layerTextures;
    private TextureShader blitShader;
    private BackgroundColorProgram backgroundLayer;
    private LineTextureProgram layerDrawer;
    private final PuzzlePiece host;

    //variables for multi pass rendering
    private int layerIndex = 0;

    /**
     * Pan offsets are clamped to [-1, 1] by every method that moves them.
     */
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;
    private float scale = DiyModel.minScale;
    /**
     * Last point given to screenToLocal; zoomAt keeps that point in place, and animateTo resets it
     * to the centre.
     */
    private float anchorX = 0.f;
    private float anchorY = 0.f;
    private float scaleThreshold = DiyModel.defaultScale;

    /**
     * aspectRatio is surface width over height; viewAspect is image width over height, set by
     * updateProjection.
     */
    private float aspectRatio = 1.f;
    private float viewAspect = 1.f;

    /**
     * Visible part of the quad as 0..1 fractions of its width and height, refreshed by
     * updateMatrices.
     */
    private float[] visibleMin;
    private float[] visibleMax;
    /**
     * Quad corners after pan and zoom, in the same space as the taps that toTextureCoord tests.
     */
    private float[] topLeftCorner;
    private float[] bottomRightCorner;

    /**
     * Surface size, used to allocate the frame buffer and to size the capture bitmap.
     */
    private int surfaceWidth = 1;
    private int surfaceHeight = 1;

    private float[] transform =
            {
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f,
            };

    private final float[] identityMatrix =
            {
                    1.0f, 0.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 1.0f,
            };

    /**
     * Frame flags set from other methods and cleared by onDrawFrame once it has done their pass.
     */
    private boolean needsInit = true;
    private boolean needsHighlight = false;
    private boolean needsSelection = false;
    boolean needsCapture = false;

    public ColorInPresenter(PuzzlePiece model) {
        host = model;
        matrixStack = new FinishParams();
    }

    public float getScale() {
        return scale;
    }

    public float[] getOffset() {
        // offsetY is multiplied by aspectRatio / viewAspect here, and animateTo divides by the
        // same factor, so a value read here can be fed back in unchanged.
        return new float[]{offsetX, offsetY * (aspectRatio / viewAspect)};
    }

    public void setScale(float scale) {
        this.scale = scale;
        if (scale > DiyModel.zoomThreshold) {
            scaleThreshold = scale;
        } else {
            scaleThreshold = DiyModel.defaultScale;
        }
    }

    /**
     * Interpolates linearly: with fraction 0.5, oldX 0 and newX 0.4, offsetX becomes 0.2.
     */
    public void animateTo(float fraction, float oldX, float oldY, float newX, float newY) {
        offsetX = oldX + (newX - oldX) * fraction;
        offsetY = (oldY + (newY - oldY) * fraction) / (aspectRatio / viewAspect);
        if (offsetX > 1) {
            offsetX = 1;
        }
        if (offsetY > 1) {
            offsetY = 1;
        }
        if (offsetX < -1) {
            offsetX = -1;
        }
        if (offsetY < -1) {
            offsetY = -1;
        }
        anchorX = 0.f;
        anchorY = 0.f;
    }

    public void animateOffsetAndScale(float fraction, float oldX, float oldY, float newX, float newY, float oldScale, float newScale) {
        offsetX = oldX + (newX - oldX) * fraction;
        offsetY = (oldY + (newY - oldY) * fraction) / (aspectRatio / viewAspect);
        if (offsetX > 1) {
            offsetX = 1;
        }
        if (offsetY > 1) {
            offsetY = 1;
        }
        if (offsetX < -1) {
            offsetX = -1;
        }
        if (offsetY < -1) {
            offsetY = -1;
        }
        scale = oldScale + (newScale - oldScale) * fraction;
    }

    /**
     * Unlike animateTo and animateOffsetAndScale, y is used as given, not divided by aspectRatio /
     * viewAspect.
     */
    public void animateVisibleRange(float fraction, float oldX, float oldY, float newX, float newY, float oldScale, float newScale) {
        offsetX = oldX + (newX - oldX) * fraction;
        offsetY = (oldY + (newY - oldY) * fraction);
        if (offsetX > 1) {
            offsetX = 1;
        }
        if (offsetY > 1) {
            offsetY = 1;
        }
        if (offsetX < -1) {
            offsetX = -1;
        }
        if (offsetY < -1) {
            offsetY = -1;
        }
        scale = oldScale + (newScale - oldScale) * fraction;
    }

    /**
     * Maps (oldX, oldY) through a matrix built from the new scale and the current offset, then
     * shifts the offset by that point's distance from the anchor, divided by the scale, so the
     * anchor point moves back under the fingers.
     */
    public void zoomAt(float fraction, float oldX, float oldY) {

        matrixStack.loadIdentity();
        matrixStack.scale(fraction, fraction, fraction);
        matrixStack.translate(offsetX, offsetY, 0);
        float[] o = new float[]{oldX, oldY, 0, 1};

        Matrix.multiplyMV(o, 0, matrixStack.getMatrix(), 0, o, 0);
        offsetX -= (o[0] - anchorX) / fraction;
        offsetY -= (o[1] - anchorY) / fraction;
        scale = fraction;
        if (scale > DiyModel.zoomThreshold) {
            scaleThreshold = scale;
        } else {
            scaleThreshold = DiyModel.defaultScale;
        }
    }


    public int[] getLayerEnds() {
        return layerEnds;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    /**
     * Returns where (x, y) falls within the quad as fractions px, py; y grows downward because p1
     * is the top edge. If the matrix leaves the corners unchanged, x 0 and y 0.5 give px 0.5 and
     * py (0.5 - 1) / (-2) = 0.25.
     */
    public float[] screenToLocal(float x, float y) {
        anchorX = x;
        anchorY = y;
        matrixStack.loadIdentity();
        matrixStack.scale(scale, scale, scale);
        matrixStack.translate(offsetX, offsetY, 0);
        float[] p1 = new float[]{-1f, 1f, 0, 1};
        float[] p2 = new float[]{1f, -1f, 0, 1};
        Matrix.multiplyMV(p1, 0, matrixStack.getMatrix(), 0, p1, 0);
        Matrix.multiplyMV(p2, 0, matrixStack.getMatrix(), 0, p2, 0);
        float px = (x - p1[0]) / (p2[0] - p1[0]);
        float py = (y - p1[1]) / (p2[1] - p1[1]);
        return GlUtils.normalizedPoint(px, py);
    }

    /**
     * Returns null outside the drawn quad, or before updateMatrices has run. Corners come from the
     * last updateMatrices: each frame, and DiyModel.handleTap before it asks.
     */
    public synchronized float[] toTextureCoord(float x, float y) {
        if (bottomRightCorner == null || topLeftCorner == null) {
            return null;
        }
        if (x > bottomRightCorner[0] || x < topLeftCorner[0] || y > topLeftCorner[1] || y < bottomRightCorner[1]) {
            return null;
        }
        // With corners (-2, 2) and (2, -2) at scale 2, tap (0, 1) gives px 0.5 and py (1 - 2) /
        // (-4) = 0.25.
        float px = (x - topLeftCorner[0]) / (bottomRightCorner[0] - topLeftCorner[0]);
        float py = (y - topLeftCorner[1]) / (bottomRightCorner[1] - topLeftCorner[1]);
        return new float[]{px, py};
    }

    /**
     * A drag moves the offset by twice the delta for images taller than wide and four times
     * otherwise, divided by scale, so the same drag pans less when zoomed in.
     */
    public void onScroll(float dx, float dy) {
        if (viewAspect < 1) {
            offsetX += (2 * dx * aspectRatio / viewAspect) / scale;
            offsetY += (2 * dy) / scale;
        } else {
            offsetX += (4 * dx * aspectRatio / viewAspect) / scale;
            offsetY += (4 * dy) / scale;
        }
        if (offsetX > 1) {
            offsetX = 1;
        }
        if (offsetY > 1) {
            offsetY = 1;
        }
        if (offsetX < -1) {
            offsetX = -1;
        }
        if (offsetY < -1) {
            offsetY = -1;
        }
    }

    public void requestCapture() {
        needsCapture = true;
    }

    /**
     * Does nothing until onSurfaceCreated has built the overlay.
     */
    public void addStackItem(ColorStackItem item) {
        if (itemOverlay != null) {
            itemOverlay.setColorStack(item);
        }
    }

    /**
     * Skips the update once the host is released; synchronized with updateMatrices.
     */
    public synchronized void updateProjection(int width, int height) {
        if (host == null || host.released) {
            return;
        }
        float viewRatio = (float) host.imageWidth / host.imageHeight;
        viewAspect = viewRatio;
        // In landscape, the horizontal extent is ±aspectRatio / viewRatio: a 1920x1080 surface
        // with a square image gives x in ±1.778 and y in ±1. In portrait, the vertical extent is
        // ±viewRatio / aspectRatio.
        if (width > height) {
            aspectRatio = (float) width / height;
            if (viewRatio > aspectRatio) {
                matrixHelper.setOrtho(-aspectRatio / viewRatio, aspectRatio / viewRatio,
                        -1.f, 1.f, 3.f, 7.f);
            } else {
                matrixHelper.setOrtho(-aspectRatio / viewRatio, aspectRatio / viewRatio,
                        -1.f, 1.f, 3.f, 7.f);
            }
        } else {
            aspectRatio = (float) width / height;
            if (viewRatio > aspectRatio) {
                matrixHelper.setOrtho(-1.f, 1.f, -1.f / aspectRatio * viewRatio, 1.f / aspectRatio * viewRatio,
                        3.f, 7.f);
            } else {
                matrixHelper.setOrtho(-1.f, 1.f, -viewRatio / aspectRatio, viewRatio / aspectRatio,
                        3.f, 7.f);
            }
        }
        // The eye at z 3.8 puts the z = 0 quad between the near plane at 3 and the far plane at 7.
        matrixHelper.setLookAt(0, 0, 3.8f, 0, 0, 0, 0, 1f, 0f);
    }

    /**
     * Synchronized so toTextureCoord never reads corners that are assigned but not yet multiplied.
     */
    public synchronized void updateMatrices() {
        matrixHelper.reset();
        matrixHelper.scale(scale, scale, scale);
        matrixHelper.translate(offsetX, offsetY, 0);
        transform = matrixHelper.getMatrix();
        topLeftCorner = new float[]{-1f, 1f, 0, 1};
        bottomRightCorner = new float[]{1f, -1f, 0, 1};
        Matrix.multiplyMV(topLeftCorner, 0, transform, 0, topLeftCorner, 0);
        Matrix.multiplyMV(bottomRightCorner, 0, transform, 0, bottomRightCorner, 0);
        matrixHelper.finish();
        // Corners are clipped to the [-1, 1] square, then turned into fractions of the quad: at
        // scale 2 with corners (-2, 2) and (2, -2), visibleMin is (0.25, 0.25) and visibleMax is
        // (0.75, 0.75).
        visibleMin = new float[]{Math.max(topLeftCorner[0], -1), Math.min(topLeftCorner[1], 1)};
        visibleMax = new float[]{Math.min(bottomRightCorner[0], 1), Math.max(bottomRightCorner[1], -1)};
        visibleMin[0] = (visibleMin[0] - topLeftCorner[0]) / (bottomRightCorner[0] - topLeftCorner[0]);
        visibleMin[1] = (visibleMin[1] - topLeftCorner[1]) / (bottomRightCorner[1] - topLeftCorner[1]);
        visibleMax[0] = (visibleMax[0] - topLeftCorner[0]) / (bottomRightCorner[0] - topLeftCorner[0]);
        visibleMax[1] = (visibleMax[1] - topLeftCorner[1]) / (bottomRightCorner[1] - topLeftCorner[1]);
    }

    public void requestHighlight() {
        needsHighlight = true;
    }

    public void requestSelection() {
        needsSelection = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface means a new GL context, so every program and texture is rebuilt.
        matrixHelper = new MatrixHelper();
        layerTextures = new LayerTextures(host);
        layerTextures.reload();

        backgroundLayer = new BackgroundColorProgram(host);
        backgroundLayer.loadShaders();
        layerDrawer = new LineTextureProgram(host);
        layerDrawer.loadShaders();

        itemOverlay = createOverlay(host);
        itemOverlay.loadShaders();

        blitShader = createBlitShader(host);
        blitShader.init();

        // Dropping the frame buffer and rewinding layerIndex makes onDrawFrame reallocate, clear
        // and replay the whole stack.
        needsInit = true;
        fbo = null;
        needsHighlight = false;
        needsSelection = false;
        layerIndex = 0;
        LinkedList<ColorStackItem> items = host.getColorStack();
        if (!items.isEmpty()) {
            //stack delta number for a layer
            int stackDelta = 20;
            // For 45 items this gives layerEnds [20, 40, 45]; 40 items give [20, 40], and 7 give
            // [7].
            int layerNumber = items.size() / stackDelta;
            int lastLayerCount = items.size() % stackDelta;
            if (layerNumber == 0) {
                layerEnds = new int[]{items.size()};
            } else {
                layerEnds = new int[layerNumber + (lastLayerCount == 0 ? 0 : 1)];
                for (int i = 0; i < layerEnds.length; i++) {
                    if (i == layerEnds.length - 1) {
                        layerEnds[i] = items.size();
                    } else {
                        layerEnds[i] = stackDelta * (i + 1);
                    }
                }
            }
        } else {
            layerEnds = null;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        updateProjection(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(1.f, 1.f, 1.f, 1.f);


        backgroundLayer.setMatrix(null);
        // Recomputed every frame so transform and the corners follow the latest pan and zoom.
        updateMatrices();
        // First frame after surface creation: allocates the frame buffer at surface size and draws
        // the overlay with no item into it, then runs the subclass overlay pass.
        if (needsInit) {
            needsInit = false;
            if (fbo == null) {
                fbo = new FrameBuffer();
                fbo.init(surfaceWidth, surfaceHeight, false);
            }
            fbo.bind();
            itemOverlay.draw(identityMatrix, layerTextures.getMaskTexture(), -1, layerTextures.getWhiteTexture(), 0, null, true, true);
            fbo.unbind();
            drawOverlay();
        }
        // Replays one chunk per frame, so a long stack builds up over several frames; layerIndex
        // advances only while the stack is non-empty.
        if (layerEnds != null && layerIndex < layerEnds.length) {
            LinkedList<ColorStackItem> items = host.getColorStack();
            if (!items.isEmpty()) {
                int start = 0;
                if (layerIndex > 0) {
                    start = layerEnds[layerIndex - 1];
                }
                // The min keeps the loop in range if the stack has shrunk since layerEnds was
                // built.
                int last = Math.min(layerEnds[layerIndex], items.size());
                for (int i = start; i < last; i++) {
                    ColorStackItem item = items.get(i);
                    fbo.bind();
                    // The very first stack item is drawn with mode 0 and every later item with
                    // mode 1, reading the frame buffer's own texture as input.
                    itemOverlay.draw(identityMatrix, layerTextures.getMaskTexture(), fbo.getTextureId(), layerTextures.getWhiteTexture(), i == 0 ? 0 : 1, item, true, true);
                    fbo.unbind();
                }
                layerIndex++;
            }
        }
        // Only one of these passes runs per frame; if both are requested, selection waits for the
        // next frame.
        if (needsHighlight) {
            needsHighlight = false;
            fbo.bind();
            itemOverlay.draw(identityMatrix, layerTextures.getMaskTexture(), fbo.getTextureId(), layerTextures.getWhiteTexture(), 1, null, true, true);
            fbo.unbind();
        } else if (needsSelection) {
            needsSelection = false;
            fbo.bind();
            itemOverlay.draw(identityMatrix, layerTextures.getMaskTexture(), fbo.getTextureId(), layerTextures.getWhiteTexture(), 2, null, true, true);
            fbo.unbind();
        }

        // Draw order sets the layering: background, subclass items, the painted frame buffer, the
        // mask lines, then the foreground, all alpha-blended except the background.
        drawBackground();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        drawItems();
        blitShader.drawTexture(transform, fbo.getTextureId());
        layerDrawer.drawTexture(transform, layerTextures.getMaskTexture());
        drawForeground();
        GLES20.glDisable(GLES20.GL_BLEND);

        // Captures the frame-buffer texture, the painted layer alone, and hands the bitmap to the
        // host.
        if (needsCapture) {
            needsCapture = false;
            Bitmap c = GlUtils.captureBitmap(fbo.getTextureId(), surfaceWidth, surfaceHeight);
            host.onProgressRendered(c);
        }

    }

    protected abstract void drawBackground();

    protected abstract void drawItems();

    protected abstract void drawForeground();

    protected abstract void drawOverlay();

    protected abstract MaskColorProgram createOverlay(PuzzlePiece model);

    protected abstract TextureShader createBlitShader(PuzzlePiece model);
}
