package com.obdavex.data.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.ziyou.paint.ColorTaskFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/**
 * The canvas's CPU side (no GL here) over a picture three times as wide as high.
 */
@RunWith(RobolectricTestRunner.class)
public class CanvasViewTest {

    private static PuzzlePiece widePicture() {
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
        assertEquals(2 / 3f, point[0], 0.001f);
        assertEquals(0.25f, point[1], 0.001f);
    }
}
