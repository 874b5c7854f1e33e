/*
 * Ties one user's coloring record to the shared puzzle renderer: it supplies the record's color
 * stack, appends new fills and persists the record, and turns render output into image files.
 * generateMask builds a transparency mask PNG from the combined mask image once per output path.
 * onProgressRendered writes each rendered progress bitmap to a per-color progress file and
 * announces it with a PaintKey event. getColorStack returns the record's own list, so items
 * appended by applyColor are the ones the renderer reads back.
 */
package com.obdavex.ziyou.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.MyGradientColor;
import com.obdavex.data.bean.PositionEntity;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.BackgroundExecutor;
import com.obdavex.data.material.TimestampRegistry;
import com.obdavex.data.render.PuzzlePiece;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.FlagStore;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.model.PaintKey;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.LinkedList;

public class ColorPaintTask
        extends PuzzlePiece {
    /**
     * User record mutated in place by applyColor and handed to UserDataManager on the first fill.
     */
    ZyUserColorInfo colorInfo;

    public ColorPaintTask(ZyUserColorInfo colorInfo, String path) {
        super(colorInfo.paintId, path);
        this.colorInfo = colorInfo;
    }

    /**
     * Returns without work if the output PNG already exists or the source has no readable size.
     * Out-of-memory errors are caught and printed rather than thrown.
     */
    public void generateMask(final String svgPath) {

        try {

            File correctProgressFile = new File(PathUtils.svg2pngPath(svgPath));
            if (correctProgressFile.exists()) {
                return;
            }
            //是否只解析尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            Bitmap bitmap = BitmapFactory.decodeFile(PathUtils.maskCombinePath(svgPath), options);
            //如果已经解析出来了Bitmap，把它回收掉。
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            //图片的原始宽
            int originWidth = options.outWidth;
            //图片的原始高
            int originHeight = options.outHeight;
            if (originWidth <= 0 || originHeight <= 0) {
                return;
            }
            // Only sources exactly 2048 or 1440 pixels wide are decoded at half size, so a 2048 by
            // 2048 source decodes to 1024 by 1024; every other width decodes at full size.
            if (originWidth == 2048 || originWidth == 1440) {
                options.inSampleSize = 2;//向下取样。让解析出来的Bitmap变小，这样可以减少内存，防止OOM
            } else {
                options.inSampleSize = 1;
            }
            //恢复为false
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inMutable = false;
            if (!new File(PathUtils.svg2pngPath(svgPath)).exists()) {
                Bitmap originBitmap = BitmapUtils.decodeFileWithOptions(PathUtils.maskCombinePath(svgPath), options);
                int resultSample = 1;
                Bitmap resultBitmap = Bitmap.createBitmap(
                        options.outWidth / resultSample,
                        options.outHeight / resultSample,
                        options.inPreferredConfig);
                for (int x = 0; x < resultBitmap.getWidth(); x++) {
                    for (int y = 0; y < resultBitmap.getHeight(); y++) {
                        int color = 0;
                        int mX = x * resultSample;
                        int mY = y * resultSample;
                        int alpha = 0;
                        //计算蓝色灰度值
                        if (originBitmap != null) {
                            int blue = Color.blue(originBitmap.getPixel(mX, mY));
                            // Only blue values from 50 to 100 are written, mapped linearly onto
                            // alpha with black color: blue 50 gives alpha 0, 75 gives (25/50)*255
                            // = 127, and 100 gives 255. Pixels outside that range stay fully
                            // transparent.
                            if (blue >= 50 && blue <= 100) {
                                blue = blue - 50;
                                alpha = (int) (((float) blue / 50) * 255);
                                resultBitmap.setPixel(x, y, Color.argb(
                                        alpha,
                                        Color.red(color),
                                        Color.green(color),
                                        Color.blue(color)));
                            }
                        }

                    }
                }
                // Written before either bitmap is recycled, since both are released right after
                // the file is saved.
                BitmapUtils.saveBitmapPng(resultBitmap, PathUtils.svg2pngPath(svgPath));
                if (originBitmap != null && !originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }

                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }

    }

    /**
     * Clears the color's flag even when no bitmap arrives. The output path is resolved and marked
     * on the main thread, then decoding and writing run on the deep background executor.
     * progressBitmap is recycled there after use, so callers must not reuse it.
     */
    @Override
    public void onProgressRendered(final Bitmap progressBitmap) {
        FlagStore.getInstance().clearFlag(colorInfo.colorUid);
        if (progressBitmap == null) {
            return;
        }
        ColorShareUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final String newCorrectProgressPath = PathUtils.correctProgressPath(path, colorInfo.colorUid);
                TimestampRegistry.getInstance().markPermanent(newCorrectProgressPath);
                BackgroundExecutor.getInstance().executeOnDeep(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //是否只解析尺寸
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            options.inMutable = true;
                            // The target size comes from the mask PNG for this task's path, so the
                            // progress image is resampled to the mask's size; if that PNG is
                            // missing, outWidth is not positive and nothing is written.
                            Bitmap bitmap = BitmapFactory.decodeFile(PathUtils.svg2pngPath(path), options);
                            //如果已经解析出来了Bitmap，把它回收掉。
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            //图片的原始宽
                            int originWidth = options.outWidth;
                            //图片的原始高
                            int originHeight = options.outHeight;
                            if (originWidth <= 0 || originHeight <= 0) {
                                return;
                            }


                            Bitmap resultBitmap = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.RGB_565);
                            Canvas canvas = new Canvas(resultBitmap);
                            canvas.drawColor(Color.WHITE);
                            // Flips vertically around the center, so the top row of progressBitmap
                            // ends up at the bottom of the saved image; the draw then stretches it
                            // to the full mask size over a white fill.
                            canvas.scale(1, -1, 0.5f * originWidth, 0.5f * originHeight);
                            canvas.drawBitmap(progressBitmap,
                                    new Rect(0, 0, progressBitmap.getWidth(), progressBitmap.getHeight()),
                                    new Rect(0, 0, originWidth, originHeight), null);

                            BitmapUtils.saveBitmapPng(resultBitmap, newCorrectProgressPath);
                            Logger.log("progressgl", "更新界面进度图");
                            // Recorded after the file is written and before the event is posted,
                            // so the registry's time covers the finished file when listeners hear
                            // of it.
                            TimestampRegistry.getInstance().recordNow(newCorrectProgressPath);
                            //发出更新
                            EventBus.getDefault().post(new PaintKey(paintId, colorInfo.colorUid, 0));
                            if (resultBitmap != null) {
                                resultBitmap.recycle();
                            }
                            if (progressBitmap != null) {
                                progressBitmap.recycle();
                            }
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                        }
                    }
                });
            }
        });
    }

  

    @Override
    public LinkedList<ColorStackItem> getColorStack() {
        return colorInfo.colorStack;
    }

    @Override
    public int getBackgroundColor() {
        return AppBaseApp.cur().getResources().getColor(R.color.zy_gl_bg);
    }


    /**
     * 应用颜色
     *
     * @return 堆棧项目
     */
    public ColorStackItem applyColor(PositionEntity centerEntity, MyGradientColor gradientColor) {
        // Each fill is appended at the end of the record's stack, so stack order is painting
        // order. The first fill sets isPainted and registers the record with UserDataManager, and
        // later fills only save the stored records.
        LinkedList<ColorStackItem> mItems = getColorStack();
        ColorStackItem newItem = new ColorStackItem();
        newItem.selectColor = gradientColor;
        newItem.positionEntityId = centerEntity.identify;
        newItem.pointMaskColor = centerEntity.areaColorARGB;
        mItems.addLast(newItem);
        colorInfo.modifyTime = System.currentTimeMillis();
        if (!colorInfo.isPainted) {
            colorInfo.isPainted = true;
            UserDataManager.getInstance().addPaintedInfo(
                    paintId, colorInfo);
        } else {
            //修改
            UserDataManager.getInstance().savePaintedInfos();
        }
        return newItem;
    }
}
