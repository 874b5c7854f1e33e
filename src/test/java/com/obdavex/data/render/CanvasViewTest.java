/*
 * Checks how the renderer maps screen points onto the picture, and that a PaintRenderer resets its
 * colour-stack listener exactly once while it starts up.
 */
package com.obdavex.data.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.ziyou.paint.ColorTaskFactory;
import com.obdavex.ziyou.paint.PaintRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedList;

/**
 * The canvas's CPU side (no GL here) over a picture three times as wide as high.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasViewTest {

    private static PuzzlePiece widePicture() {
        // Only the size matters to these tests: the picture has no colours, a background of 0, and
        // ignores rendered progress.
        PuzzlePiece piece = new PuzzlePiece(1, "none") {
            public int getBackgroundColor() { return 0; }
            public LinkedList<ColorStackItem> getColorStack() { return new LinkedList<>(); }
            public void onProgressRendered(Bitmap progressBitmap) { }
        };
        piece.imageWidth = 300;
        piece.imageHeight = 100;
        return piece;
    }

    @Test
    public void onALandscapeScreenTheWidePictureKeepsItsShape() {
        ColorInPresenter renderer = new ColorTaskFactory(widePicture());
        renderer.setScale(1);
        renderer.updateProjection(600, 300);
        renderer.updateMatrices();
        // full height, so 900 px wide: x -1.5..1.5 of the screen's -1..1
        float[] point = renderer.toTextureCoord(0.5f, 0.5f);
        assertNotNull(point);
        // Traced: x 0.5 lies (0.5 + 1.5) / 3 = 2/3 of the way across the picture, and y counts
        // down from the top, so 0.5 gives (1 - 0.5) / 2 = 0.25.
        assertEquals(2 / 3f, point[0], 0.001f);
        assertEquals(0.25f, point[1], 0.001f);
    }

    @Test
    public void theCanvasSettlesAfterItsIntroBeforeAnyLayerIsDrawn() {
        int[] resets = {0};
        ColorStackListener listener = new ColorStackListener() {
            public void setOffset(float offsetX, float offsetY) { }
            public void setOpacity(float scale, boolean isHidden) { }
            public void setColorStack(ColorStackItem item) { }
            public void reset() { resets[0]++; }
        };
        // This is read on Robolectric's clock, which idleFor moves forward, so the 10 s bound
        // counts simulated time.
        long start = SystemClock.uptimeMillis();
        new PaintRenderer(RuntimeEnvironment.getApplication(), widePicture(), listener) {
            @Override
            public void refresh() {
                // the looper runs animations through to their end: stop one that doesn't end
                assertTrue("still redrawing", SystemClock.uptimeMillis() - start < 10000);
            }

            @Override
            public ColorInPresenter createRenderer(PuzzlePiece piece) {
                // two layers to replay, none drawn yet
                return new ColorTaskFactory(piece) {
                    @Override
                    public int[] getLayerEnds() {
                        return new int[]{20, 40};
                    }
                };
            }
        };
        // Three simulated seconds cover the intro, and by then the listener must have seen exactly
        // one reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, resets[0]);
    }
}
