package com.obdavex.ziyou.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.bean.ComDecalMatrix;
import com.obdavex.data.bean.ComUserItemDecal;
import com.obdavex.data.image.DownloadUtils;
import com.obdavex.data.material.BeautifyRepository;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers laid over a cover. Each sticker is its big image placed by a matrix; one finger drags
 * the sticker under it while the view is enabled. The stickers of a work are kept in
 * UserDataManager's decal list under the work's colorUid.
 */
public class ZyDecalView extends View {

    /**
     * One sticker. The matrix maps the image, scaled to a width of 1, into a w x h view; drawing
     * stretches that to the current size.
     */
    public static class DecalItem {
        /**
         * Its getBigPath names the image file.
         */
        public ComBeautify beautify;
        public Matrix matrix = new Matrix();
        /**
         * w and h are the view size the matrix was made for. Drawing scales from them to the
         * current size.
         */
        public int w;
        public int h;
        /**
         * Null until loaded or downloaded. A null bitmap is neither drawn nor hit by touches.
         */
        public Bitmap bitmap;
    }

    private final ArrayList<DecalItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private String colorUid;
    /**
     * The sticker taken by the last ACTION_DOWN, or null when that touch hit none.
     */
    private DecalItem dragging;
    private float lastX;
    private float lastY;

    public ZyDecalView(Context context) {
        super(context);
    }

    /**
     * Adds the sticker at the centre, a third of the view wide, and saves the work's stickers.
     */
    public void addDecalDefault(ZyUserColorInfo pp, ComBeautify beautify) {
        // saveDecals files the list under this colorUid.
        colorUid = pp.colorUid;
        DecalItem item = new DecalItem();
        item.beautify = beautify;
        // At least 1, so drawMatrix never divides by zero when the sticker is added before layout.
        item.w = Math.max(1, getWidth());
        item.h = Math.max(1, getHeight());
        float side = Math.min(item.w, item.h) / 3f;
        item.matrix.setScale(side, side);
        // For example, on a 600 x 900 view the side is 200 and the offset is (200, 350).
        item.matrix.postTranslate((item.w - side) / 2f, (item.h - side) / 2f);
        items.add(item);
        loadBitmap(item);
        saveDecals();
        invalidate();
    }

    /**
     * Shows the stored stickers of one work in place of the current ones.
     */
    public void setDecal(ComUserItemDecal decal) {
        colorUid = decal.getColorUid();
        items.clear();
        if (decal.getDecals() != null && decal.getMatrixs() != null) {
            // Decals and matrices are paired by index. Entries beyond the shorter list are
            // dropped.
            for (int i = 0; i < decal.getDecals().size() && i < decal.getMatrixs().size(); i++) {
                ComDecalMatrix m = decal.getMatrixs().get(i);
                DecalItem item = new DecalItem();
                item.beautify = decal.getDecals().get(i);
                item.matrix.setValues(m.getValues());
                item.w = m.getW();
                item.h = m.getH();
                items.add(item);
                loadBitmap(item);
            }
        }
        invalidate();
    }

    public List<DecalItem> getData() {
        return items;
    }

    // A local copy (files dir + path) or an asset; otherwise it is fetched from the server first.
    private void loadBitmap(final DecalItem item) {
        final String path = item.beautify.getBigPath();
        item.bitmap = BeautifyRepository.getInstance().loadBitmap(path);
        // Assets are never downloaded. After a download the same path is loaded again. A null
        // result leaves the bitmap null.
        if (item.bitmap == null && !path.contains("android_asset")) {
            String localPath = getContext().getFilesDir().getPath() + "/" + path;
            DownloadUtils.downloadFile("decal", BeautifyRepository.getResourceUrl(path), localPath, result -> {
                if (result != null) {
                    item.bitmap = BeautifyRepository.getInstance().loadBitmap(path);
                    invalidate();
                }
            });
        }
    }

    /**
     * Rebuilds both lists in item order, so decals index i matches matrixs index i, as setDecal
     * expects.
     */
    private void saveDecals() {
        ArrayList<ComBeautify> decals = new ArrayList<>();
        ArrayList<ComDecalMatrix> matrixs = new ArrayList<>();
        for (DecalItem item : items) {
            float[] values = new float[9];
            item.matrix.getValues(values);
            ComDecalMatrix m = new ComDecalMatrix();
            m.setValues(values);
            m.setW(item.w);
            m.setH(item.h);
            decals.add(item.beautify);
            matrixs.add(m);
        }
        UserDataManager manager = UserDataManager.getInstance();
        ComUserItemDecal decal = manager.findDecalByColorUid(colorUid);
        // The first save for a work adds a record. Later saves replace that record's lists.
        if (decal == null) {
            decal = new ComUserItemDecal();
            decal.setColorUid(colorUid);
            decal.setDecals(decals);
            decal.setMatrixs(matrixs);
            manager.addDecal(decal);
        } else {
            decal.setDecals(decals);
            decal.setMatrixs(matrixs);
            manager.saveDecals();
        }
    }

    // Image pixels to pixels of a width x height canvas.
    private static Matrix drawMatrix(DecalItem item, int width, int height) {
        Matrix m = new Matrix(item.matrix);
        // Both axes are divided by the width, so the aspect ratio holds. A 400 x 200 image at
        // scale 200 becomes 200 x 100.
        m.preScale(1f / item.bitmap.getWidth(), 1f / item.bitmap.getWidth());
        // For example, a sticker placed on a 600 px wide view is drawn twice as large on 1200 px.
        m.postScale(width / (float) item.w, height / (float) item.h);
        return m;
    }

    /**
     * Draws the stickers over a width x height canvas as this view draws them over itself, e.g. on
     * an image of the cover.
     */
    public static void drawDecals(Canvas canvas, List<DecalItem> decals, int width, int height, Paint paint) {
        for (DecalItem item : decals) {
            if (item.bitmap != null) {
                canvas.drawBitmap(item.bitmap, drawMatrix(item, width, height), paint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDecals(canvas, items, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the touch reach views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = null;
                // The top-most sticker under the finger.
                for (int i = items.size() - 1; i >= 0 && dragging == null; i--) {
                    DecalItem item = items.get(i);
                    if (item.bitmap == null) continue;
                    Matrix inverse = new Matrix();
                    drawMatrix(item, getWidth(), getHeight()).invert(inverse);
                    float[] p = {event.getX(), event.getY()};
                    inverse.mapPoints(p);
                    // The hit test is done in bitmap pixels, after undoing the draw matrix.
                    if (p[0] >= 0 && p[1] >= 0 && p[0] <= item.bitmap.getWidth() && p[1] <= item.bitmap.getHeight()) {
                        dragging = item;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // On a miss, false means no further events of this gesture come here.
                return dragging != null;
            case MotionEvent.ACTION_MOVE:
                if (dragging != null && getWidth() > 0 && getHeight() > 0) {
                    // Converts the screen movement into the item's w x h space. On a view twice
                    // item.w wide, 10 px becomes 5.
                    dragging.matrix.postTranslate((event.getX() - lastX) * dragging.w / getWidth(),
                            (event.getY() - lastY) * dragging.h / getHeight());
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != null) {
                    dragging = null;
                    // Saved only when a drag ends, not on every move.
                    saveDecals();
                }
                return true;
            default:
                return true;
        }
    }
}
