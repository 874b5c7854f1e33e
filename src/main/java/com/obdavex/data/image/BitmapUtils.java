/*
 * Loads, captures, saves, decodes and color-blends Android Bitmaps. Most loaders return null
 * instead of throwing: asset and file decodes catch OutOfMemoryError (and, for assets, any
 * exception) and print it. The two savers write to disk and report success as a boolean.
 * saveBitmapToAlbum also writes a JPEG under the app's files/images folder, inserts the bitmap
 * into the system image store and broadcasts a media scan. blendColor is pure arithmetic on packed
 * ARGB ints and touches no bitmap.
 */
package com.obdavex.data.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static Bitmap loadAssetBitmap(Context context, String path) {
        try {
            String assetPath = path.replaceAll("file:///android_asset/", "");
            InputStream open = context.getAssets().open(assetPath);
            Bitmap bitmap = null;
            try {
                // decodeStream returns null for data it can't decode; an OutOfMemoryError also
                // leaves bitmap null, and the stream is still closed below.
                bitmap = BitmapFactory.decodeStream(open);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
            open.close();
            return bitmap;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out, because createBitmap throws IllegalArgumentException
        // for a width or height of 0 and nothing here catches it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and its children at their current size onto the new bitmap.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * False when the file could not be written.
     */
    public static boolean saveBitmapPng(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            try {
                // Quality 100 has no effect for PNG, which is lossless; true is returned once the
                // stream is flushed and closed without an IOException.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                bos.flush();
            } finally {
                // finally closes the stream even if compress or flush throws, and that IOException
                // then reaches the catch below.
                bos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmapToAlbum(Context context, String fileName, Bitmap bitmap) {
        FileOutputStream fos;
        Log.d("Save Bitmap", "Ready to save picture");
        String savePath = context.getFilesDir() + "/images/";
        Log.d("Save Bitmap", "Save Path=" + savePath);

        File dir = new File(savePath);
        // doSave starts true, then ends as false on any exception, or otherwise as the result of
        // the image-store insert.
        boolean doSave = true;
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(savePath, fileName);
        try {

            // 获取FileOutputStream对象
            fos = new FileOutputStream(file);
            try {
                // 使用compress()方法以指定格式和品质将位图的压缩版本写入给定的输出流。
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
            } finally {
                fos.close();
            }
            Log.d("Save Bitmap", "The picture is save to your phone!");

            // 其次把图片插入到系统图库；插入失败（返回null）即保存失败
            doSave = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, fileName, null) != null;

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(dir)));
        } catch (Exception e) {
            e.printStackTrace();
            doSave = false;
        }
        return doSave;
    }

    // 按 YUV 混合：亮度取两色亮度的加权，色度取 colorB 的色度
    public static int blendColor(int colorA, int colorB) {
        // A colorB of 0 (fully transparent black) short-circuits to 0. Every other result has
        // alpha forced to 0xff, so the alpha of either input is otherwise ignored.
        if (colorB == 0) {
            return 0;
        }

        double r = Color.red(colorA) / 255.0;
        double g = Color.green(colorA) / 255.0;
        double b = Color.blue(colorA) / 255.0;
        double r1 = Color.red(colorB) / 255.0;
        double g1 = Color.green(colorB) / 255.0;
        double b1 = Color.blue(colorB) / 255.0;
        // Luma uses BT.601 weights with the +16 offset, applied to channels already scaled to
        // 0..1, so each Y lies between 16.0 and about 16.859.
        double originY = r * 0.257 + g * 0.504 + b * 0.098 + 16.0;
        double topY = 0.257 * r1 + 0.504 * g1 + 0.098 * b1 + 16.0;
        double sumY = topY + originY;

        // The two products are equal, so this is the harmonic mean 2*topY*originY/(topY+originY),
        // offset and scaled back to 0..1. Example: two whites give Y 16.859 each, the mean is
        // 16.859, and (16.859-16)*1.164 ≈ 0.99988, which truncates to 254 per channel.
        double y = (topY / sumY * originY + originY / sumY * topY - 16.0) * 1.164;
        // Chroma comes from colorB alone, and the +128 and -128 cancel. For any gray colorB
        // (r1=g1=b1), u and v are both 0, so the output is a gray of the blended luma.
        double u = -(0.148 * r1) - 0.291 * g1 + b1 * 0.439 + 128.0 - 128.0;
        double blendedB = 2.018 * u + y;
        double v = r1 * 0.439 - g1 * 0.368 - b1 * 0.071 + 128.0 - 128.0;
        double blendedG = y - 0.813 * v - u * 0.391;
        double blendedR = y + v * 1.596;

        // Clamping keeps each channel in 0..1 before the multiply by 255 and the int truncation.
        blendedB = blendedB < 0.0 ? 0.0 : (blendedB > 1.0 ? 1.0 : blendedB);
        blendedG = blendedG < 0.0 ? 0.0 : (blendedG > 1.0 ? 1.0 : blendedG);
        blendedR = blendedR < 0.0 ? 0.0 : (blendedR > 1.0 ? 1.0 : blendedR);
        return Color.argb(0xff, (int) (blendedR * 255), (int) (blendedG * 255), (int) (blendedB * 255));
    }

    public static Bitmap decodeSampled(String path, int inSampleSize, boolean inMutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes every second pixel in each dimension, which gives a quarter of
        // the pixels; BitmapFactory treats values below 1 as 1.
        options.inSampleSize = inSampleSize;
        options.inMutable = inMutable;
        // Set false so the call returns pixels rather than only filling in the bounds.
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return decodeFileWithOptions(path, options);
    }

    public static Bitmap decodeFileWithOptions(String path, BitmapFactory.Options options) {
        try {
            // Returns null both when the file can't be decoded and, through the catch, when memory
            // runs out.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeResource(Context context, int resId) {
        // Null options decode at full size with default settings. Unlike the file and asset
        // loaders, an OutOfMemoryError here propagates to the caller.
        return BitmapFactory.decodeResource(context.getResources(), resId, null);
    }
}
