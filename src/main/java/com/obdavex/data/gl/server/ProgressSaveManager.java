/*
 * Maintains an in-memory progress bitmap for one paint and colour, fills regions of it from mask
 * images, and writes it to a PNG file. Every public request is queued on one single-thread
 * executor, so updates, saves and clears run in arrival order and the cached base, mask and paint
 * bitmaps are used only from that thread. updateProgress picks the mask-based or base-free fill
 * depending on whether the original image exists. saveProgress writes the PNG, drops the caches
 * and notifies the listener, while clearProgress erases the bitmap and deletes the file. The
 * caches are not keyed by path, so requests between two saves are expected to share one paint and
 * colour.
 */
package com.obdavex.data.gl.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obdavex.data.bean.PositionEntity;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.ImageCache;
import com.weltaria.app.util.Logger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProgressSaveManager {
    private static ProgressSaveManager instance;
    /**
     * Decoded lazily on first use and reused until saveProgress sets them back to null.
     */
    private Bitmap baseBitmap;
    private Bitmap maskBitmap;
    private Bitmap paintBitmap;
    /**
     * Created on the first request; its single thread orders all queued work.
     */
    private ExecutorService executor;
    /**
     * Cache for hasOrgImage: whether the original image exists for the directory held in
     * orgImageDir.
     */
    Boolean orgImageExists;
    String orgImageDir;
    /**
     * Set by each queued update and cleared after a successful write; saveProgress skips writing
     * while it is false.
     */
    private boolean hasUnsavedProgress = false;//是否有未保存进度
    /**
     * Read only by updateProgressFromMask: true blends the draw colour with the base pixel through
     * BitmapUtils.blendColor, and false writes the draw colour unchanged.
     */
    public boolean blendMode=true;

    private ProgressSaveManager() {
    }

    /**
     * Fills the region of one position entity in the progress bitmap, used when the original image
     * exists. Returns without painting if no entity of the paint has identify equal to
     * positionEntityId.
     */
    private void updateProgressFromMask(String dirPath, final ComGLSaveAction glSaveAction) {
        Logger.log("GLSaveProgress", "进度图更新开始");
        PositionEntity positionEntity = null;
        for (PositionEntity entity : ImageCache.getInstance().getPositions(glSaveAction.getPaintId(), dirPath)) {
            if (entity.identify == glSaveAction.getPositionEntityId()) {
                positionEntity = entity;
                break;
            }
        }
        if (positionEntity == null) return;

        // The same x and y index the base, mask and progress bitmaps, so all three must share the
        // base bitmap's size.
        Bitmap baseBitmap = getBaseBitmap(dirPath);
        int baseBitmapWidth = baseBitmap.getWidth();
        Bitmap maskBitmap = getMaskBitmap(dirPath);
        Bitmap progressBitmap = getPaintBitmap(dirPath, glSaveAction);

        int entityHeight = positionEntity.getH();
        int entityWidth = positionEntity.getW() ;
        // Maps entity coordinates to bitmap pixels: a 2048-wide original decodes at sample size 4
        // to 512 pixels, so an entity width of 1024 gives a zoom of 0.5.
        float zoom = 1.0f * baseBitmapWidth / entityWidth;
        Logger.log("GLSaveProgress", "缩放比例:" + zoom);
        int left;
        int right;
        int top;
        int bottom;
        // A non-zero sum of the four box coordinates means the entity has an explicit box; all
        // zeros fall back to the square around its outer circle. For example, at zoom 0.5, lx 100
        // and rx 300 give left 50 and right 150.
        if(positionEntity.rx+positionEntity.ry+positionEntity.lx+positionEntity.ly!=0){
            left = (int) (Math.max(0, positionEntity.lx) * zoom);
            right = (int) (Math.min((entityWidth - 1), (positionEntity.rx)) * zoom);
            top = (int) (Math.max(0, positionEntity.ly) * zoom);
            bottom = (int) (Math.min((entityHeight - 1), (positionEntity.ry)) * zoom);
        }else {
            // 没有边界时按外接圆计算区域
            int range = (int)positionEntity.getOutRadius();
            int outX = positionEntity.getOutX();
            int outY = positionEntity.getOutY();
            {
                // Bounds are clamped to the entity before scaling: outX 1000 with range 50 and
                // entity width 1024 gives right min(1023, 1050) = 1023, which becomes 511 at zoom
                // 0.5.
                left = (int) (Math.max(0, outX - range) * zoom);
                right = (int) (Math.min((entityWidth - 1), (outX + range)) * zoom);
                top = (int) (Math.max(0, outY - range) * zoom);
                bottom = (int) (Math.min((entityHeight - 1), (outY + range)) * zoom);
            }
        }
        // Right and bottom are exclusive, so the last clamped column and row are never visited.
        for (int width = left; width < right; width++) {
            for (int height = top; height < bottom; height++) {
                int maskPixel = maskBitmap.getPixel(width, height);
                int basePixel = baseBitmap.getPixel(width, height);
                // Mask pixels equal to 0 are skipped; other pixels match when their red and green
                // equal those of pointMaskColor, whatever their blue and alpha.
                if (maskPixel != 0 && Color.red(glSaveAction.getPointMaskColor()) == Color.red(maskPixel)
                        && Color.green(glSaveAction.getPointMaskColor()) == Color.green(maskPixel)) {
                    if(blendMode){
                        int pixelColor = BitmapUtils.blendColor(basePixel, glSaveAction.getDrawColor());
                        progressBitmap.setPixel(width, height, pixelColor);
                    }else
                        progressBitmap.setPixel(width, height, glSaveAction.getDrawColor());
                }
            }
        }
        Logger.log("GLSaveProgress", "进度图更新完成");
    }

    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    private void generateMaskIfMissing(String path) {
        BitmapFactory.Options tempOpt = new BitmapFactory.Options();
        tempOpt.inJustDecodeBounds = true;
        tempOpt.inMutable = true;
        // Bounds-only decode: fills outWidth and outHeight without keeping any pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(PathUtils.maskCombinePath(path), tempOpt);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Originals 2048 or 1440 pixels wide are read at half size here; all others at full size.
        if(tempOpt.outWidth==2048||tempOpt.outWidth==1440)tempOpt.inSampleSize =2;
        else  tempOpt.inSampleSize =1;
        tempOpt.inJustDecodeBounds = false;
        tempOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        tempOpt.inMutable = false;
        Bitmap mCombineBitmap = BitmapUtils.decodeFileWithOptions(PathUtils.maskCombinePath(path), tempOpt);
        File svg2pngFile = new File(PathUtils.svg2pngPath(path));
        // The alpha mask is written once per directory; an existing file is kept unchanged.
        if (!svg2pngFile.exists()) {
            // 生成mask
            Bitmap svg2png = Bitmap.createBitmap(tempOpt.outWidth, tempOpt.outHeight, tempOpt.inPreferredConfig);
            for (int x = 0; x < svg2png.getWidth(); x++) {
                for (int y = 0; y < svg2png.getHeight(); y++) {
                    // With no combined mask, the loops only break out, leaving the new bitmap
                    // fully transparent.
                    if (mCombineBitmap == null) break;
                    int bluePixel = Color.blue(mCombineBitmap.getPixel(x, y));
                    // Blue 50 to 100 maps to alpha 0 to 255 on black; for example, blue 75 gives
                    // (25 / 50) * 255 = 127. Other pixels stay transparent.
                    if (bluePixel >= 50 && bluePixel <= 100) {
                        bluePixel = bluePixel - 50;
                        int alpha = (int) ((bluePixel / 50.0f) * 255);
                        int argb = Color.argb(alpha, Color.red(0), Color.green(0), Color.blue(0));
                        svg2png.setPixel(x, y, argb);
                    }
                }
            }
            BitmapUtils.saveBitmapPng(svg2png, PathUtils.svg2pngPath(path));
        }
    }

    /**
     * Double-checked lazy creation of the single shared manager.
     */
    public static ProgressSaveManager getInstance() {
        if (instance == null) {
            synchronized (ProgressSaveManager.class) {
                if (instance == null) {
                    instance = new ProgressSaveManager();
                }
            }
        }
        return instance;
    }

    private void deleteProgressFile(String path) {
        Logger.log("GLSaveProgress", "重新涂色或新开始涂色,删除进度图");
        File file = new File(path);
        // A missing file leaves nothing to do.
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the saved progress PNG on first use; if none exists, creates a blank bitmap the size
     * the mask decodes to, for example 2048 / 4 = 512 pixels wide.
     */
    private Bitmap getPaintBitmap(String path, ComGLSaveAction glSaveAction) {
        if (paintBitmap == null) {
            BitmapFactory.Options options;
            // Size comes from the mask path when that file is present, otherwise from the combined
            // mask path, which is the same choice getMaskBitmap makes.
            if(new File(PathUtils.maskPath(path)).exists()){
                options = createDecodeOptions(PathUtils.maskPath(path));
            }else {
                options = createDecodeOptions(PathUtils.maskCombinePath(path));
            }
            options.inMutable=false;

            paintBitmap = loadSavedBitmap(glSaveAction);
            if (paintBitmap == null)
                paintBitmap = Bitmap.createBitmap(options.outWidth / options.inSampleSize, options.outHeight / options.inSampleSize,
                        options.inPreferredConfig);
        }
        return paintBitmap;
    }

    /**
     * Reads only the bounds, then sets sample size 4 for widths of 2048 or 1440 and 2 otherwise.
     * outWidth and outHeight keep the full size, so callers divide by inSampleSize to get the
     * decoded size, for example 1440 / 4 = 360.
     */
    private BitmapFactory.Options createDecodeOptions(String bitmapPath) {
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if(options.outWidth==2048||options.outWidth==1440)options.inSampleSize =4;
        else  options.inSampleSize =2;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Prefers the mask file; without it, decodes the combined mask and makes sure the file at
     * svg2pngPath exists. The result is cached until the next save.
     */
    private Bitmap getMaskBitmap(String path) {
        if (maskBitmap == null) {
             BitmapFactory.Options options;
            if(new File(PathUtils.maskPath(path)).exists()){
                options = createDecodeOptions(PathUtils.maskPath(path));
                options.inMutable=false;
                maskBitmap = BitmapUtils.decodeFileWithOptions(PathUtils.maskPath(path), options);
            }else {
                options = createDecodeOptions(PathUtils.maskCombinePath(path));
                options.inMutable=false;
                maskBitmap = BitmapUtils.decodeFileWithOptions(PathUtils.maskCombinePath(path), options);
                generateMaskIfMissing(path);
            }
        }
        return maskBitmap;
    }

    /**
     * Decodes the original image with the same sampling rule as the mask, so both come out the
     * same size when their source sizes are equal.
     */
    private Bitmap getBaseBitmap(String path) {
        if (baseBitmap == null) {
            BitmapFactory.Options options = createDecodeOptions(PathUtils.orgPath(path));
            options.inMutable=false;
            baseBitmap = BitmapUtils.decodeFileWithOptions(PathUtils.orgPath(path), options);
        }
        return baseBitmap;
    }

    /**
     * Fills the region when no original image exists: zoom comes from the progress bitmap's width,
     * and the draw colour is written directly with no blending.
     */
    private void updateProgressFromBase(String path, ComGLSaveAction glSaveAction) {
        Logger.log("GLSaveProgress", "进度图更新开始");
        PositionEntity positionEntity = null;
        for (PositionEntity entity : ImageCache.getInstance().getPositions(glSaveAction.getPaintId(), path)) {
            if (entity.identify == glSaveAction.getPositionEntityId()) {
                positionEntity = entity;
                break;
            }
        }
        // No matching entity means nothing is painted, even though the update has already marked
        // progress as unsaved.
        if (positionEntity == null) return;

        Bitmap maskBitmap = getMaskBitmap(path);
        Bitmap progressBitmap = getPaintBitmap(path, glSaveAction);

        int entityHeight = positionEntity.getH();
        int entityWidth = positionEntity.getW() ;
        float zoom = 1.0f * progressBitmap.getWidth() / entityWidth;
        Logger.log("GLSaveProgress", "缩放比例:" + zoom);
        int left;
        int right;
        int top;
        int bottom;
        if(positionEntity.rx+positionEntity.ry+positionEntity.lx+positionEntity.ly!=0){
            left = (int) (Math.max(0, positionEntity.lx) * zoom);
            right = (int) (Math.min((entityWidth - 1), (positionEntity.rx)) * zoom);
            top = (int) (Math.max(0, positionEntity.ly) * zoom);
            bottom = (int) (Math.min((entityHeight - 1), (positionEntity.ry)) * zoom);

        }else {
            int range = (int)positionEntity.getOutRadius();
            int outX = positionEntity.getOutX();
            int outY = positionEntity.getOutY();
            left = (int) (Math.max(0, outX - range) * zoom);
            right = (int) (Math.min((entityWidth - 1), (outX + range)) * zoom);
            top = (int) (Math.max(0, outY - range) * zoom);
            bottom = (int) (Math.min((entityHeight - 1), (outY + range)) * zoom);

        }
        for (int width = left; width < right; width++) {
            for (int height = top; height < bottom; height++) {
                int maskPixel = maskBitmap.getPixel(width, height);
                if (maskPixel != 0 && Color.red(glSaveAction.getPointMaskColor()) == Color.red(maskPixel)
                        && Color.green(glSaveAction.getPointMaskColor()) == Color.green(maskPixel)) {
                  progressBitmap.setPixel(width, height,glSaveAction.getDrawColor());
                }
            }
        }
        Logger.log("GLSaveProgress", "进度图更新完成");
    }

    /** 加载已经保存的进度的 */
    private Bitmap loadSavedBitmap(ComGLSaveAction glSaveAction) {
         // Returns null when no progress file exists, which makes getPaintBitmap create a blank
         // bitmap.
         File file = new File(getProgressPath(glSaveAction));
        if (file.exists())
            return BitmapUtils.decodeSampled(file.getPath(), 1, true);
        return null;
    }

    /**
     * This is the file that saveProgress writes, loadSavedBitmap reads and clearProgress deletes.
     */
    String getProgressPath(ComGLSaveAction glSaveAction) {
        return PathUtils.progressPath(PathUtils.zipDirPath(glSaveAction.getPaintId()), glSaveAction.getColorUid());
    }

    public boolean hasOrgImage(String path) {
        // The result is cached for the last path asked about; another path is looked up again.
        if (orgImageExists != null && path.equals(orgImageDir)) {
            return orgImageExists;
        }
        File file = new File(PathUtils.orgPath(path));
        orgImageDir = path;
        orgImageExists = file.exists();
        return orgImageExists;
    }

    /**
     * Queued behind any pending updates, so the written PNG contains all of them. The listener is
     * called whether or not anything was written.
     */
    public void saveProgress(ComGLSaveAction glSaveAction, SaveListener listener) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (paintBitmap != null && hasUnsavedProgress) {
                    Logger.log("GLSaveProgress", "进度图保存开始");
                    String zipDirPath = PathUtils.zipDirPath(glSaveAction.getPaintId());
                    Bitmap bitmap = getPaintBitmap(zipDirPath, glSaveAction);
                    String progressPath = PathUtils.progressPath(zipDirPath, glSaveAction.getColorUid());
                    BitmapUtils.saveBitmapPng(bitmap, progressPath);
                    if(listener!=null)listener.onSaved(glSaveAction);
                    Logger.log("GLSaveProgress", "进度图保存结束");
                    // Dropping the caches makes the next update reload the masks and read the PNG
                    // just written.
                    paintBitmap = null;
                    baseBitmap = null;
                    maskBitmap = null;
                    hasUnsavedProgress = false;
                }else{
                    Logger.log("GLSaveProgress", "进度图没有开始");
                    if(listener!=null)listener.onSaved(glSaveAction);
                }
            }
        });
    }

    /**
     * Erasing the in-memory bitmap and deleting the file are queued on the executor, so updates
     * and saves queued before the clear cannot write the old progress back.
     */
    public void clearProgress(final ComGLSaveAction glSaveAction) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap object is kept, so later updates paint onto a blank image;
                // hasUnsavedProgress is left unchanged.
                if(paintBitmap!=null) paintBitmap.eraseColor(Color.TRANSPARENT);
                deleteProgressFile(getProgressPath(glSaveAction));
            }
        });
    }

    public void updateProgress(final ComGLSaveAction glSaveAction) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Set before the region lookup, so even an update that paints nothing leads the
                // next save to write the file.
                hasUnsavedProgress = true;
                 String path = PathUtils.zipDirPath(glSaveAction.getPaintId());
                // The original image decides the mode: with it, regions are filled using base and
                // mask; without it, from the mask alone.
                if (hasOrgImage(path)) {
                    updateProgressFromMask(path, glSaveAction);
                } else {
                    updateProgressFromBase( path, glSaveAction);
                }
            }
        });
    }

}
