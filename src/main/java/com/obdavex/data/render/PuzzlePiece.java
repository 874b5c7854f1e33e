package com.obdavex.data.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.PositionEntity;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.ImageCache;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * One picture on the canvas: its unzipped folder, the regions of position.json and a hit-test copy
 * of the mask. The subclass owns the colour stack and receives the captured progress image.
 */
public abstract class PuzzlePiece {
    public int paintId;
    /** The unzipped picture folder (position.json, mask.png / maskCombine.png). */
    public String path;
    /** Folder generateMask reads maskCombine.png from and writes svg2png.png to: the same folder. */
    public String maskPath;
    public boolean locked;
    public boolean released;
    /** Size of the picture's mask in pixels. */
    public int imageWidth;
    public int imageHeight;
    /** Size of the hit-test bitmap, which is decoded at half the picture's size. */
    public int halfWidth;
    public int halfHeight;
    private Bitmap bitmap;

    public PuzzlePiece(int paintId, String path) {
        this.paintId = paintId;
        this.path = path;
        // Always the picture folder itself.
        this.maskPath = path;
        // mask.png holds only the region colours; maskCombine.png is the fallback, as in ImageCache.
        String maskFile = new File(PathUtils.maskPath(path)).exists() ? PathUtils.maskPath(path) : PathUtils.maskCombinePath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills outWidth and outHeight without allocating pixels. If the file can't
        // be decoded, BitmapFactory sets them to -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(maskFile, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
        options.inJustDecodeBounds = false;
        // Halves each side: a 2048 x 2048 mask decodes to 1024 x 1024, a quarter of the pixels.
        options.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(maskFile, options);
        // Sizes are read from the bitmap rather than computed, because the decoder rounds odd
        // sizes. They stay 0 if decoding failed.
        if (bitmap != null) {
            halfWidth = bitmap.getWidth();
            halfHeight = bitmap.getHeight();
        }
    }

    /**
     * Pictures below the full mask sizes the app knows (1440 and 2048 wide) may zoom out further.
     */
    public boolean isSmall() {
        return imageWidth < 1440;
    }

    /** The hit-test mask: each region's pixels carry its areaColor. Null once released. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Read through the cache on every call, keyed by paintId and path.
     */
    public List<PositionEntity> getEntities() {
        return ImageCache.getInstance().getPositions(paintId, path);
    }

    public abstract int getBackgroundColor();

    /** The fills in order; the renderer replays them into its frame buffer. */
    public abstract LinkedList<ColorStackItem> getColorStack();

    /** The captured frame buffer, bottom row first; called on the GL thread. */
    public abstract void onProgressRendered(Bitmap progressBitmap);

    /**
     * Can be called twice. Nulling after recycle makes getBitmap() return null rather than a
     * recycled bitmap.
     */
    public void release() {
        released = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
