/*
 * Builds the on-disk and asset paths used for paint templates and their saved progress images, by
 * plain string concatenation. Per-paint directories live under the app's files directory, whose
 * path is looked up once and cached in cachedFilesDir. Template file names are appended to a
 * template directory that the caller supplies.
 */
package com.obdavex.data.image;

import android.text.TextUtils;

import com.weltaria.app.base.AppBaseApp;

import java.io.File;

public class PathUtils {

    static String cachedFilesDir;

    public static String correctProgressPath(String zipDir, String colorUid) {
        return zipDir + "/" + colorUid + "/correctProgress.png";
    }

    public static String svg2pngPath(String tplPath) {
        return tplPath + "/svg2png.png";
    }

    public static String progressPath(String zipDir, String colorUid) {
        return zipDir + "/" + colorUid + "/progress.png";
    }

    public static String positionJsonPath(String tplPath) {
        return tplPath + "/position.json";
    }

    static String getFilesRoot() {
        // A null or empty cache is retried on each call. A failed lookup leaves it null, and
        // callers then get paths such as "null/save/zip/zy/7".
        if (TextUtils.isEmpty(cachedFilesDir)) {
            try {
                cachedFilesDir = AppBaseApp.cur().getFilesDir().getPath();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return cachedFilesDir;
    }

    public static String googleZipPath(String zipName) {
        // Relative to the assets root, not to the files directory.
        return "local_google/zips/" + zipName;
    }

    public static String dataZipPath(String zipPath) {
        return zipPath + "/data.zip";
    }

    public static String zipDirPath(int paintId) {
        // Only builds the path: paintId 7 gives "<files>/save/zip/zy/7". ensureZipDir builds the
        // same path and also creates the folder.
        return getFilesRoot() + "/save/zip/zy/" + paintId;
    }

    public static String maskCombinePath(String tplPath) {
        return tplPath + "/maskCombine.png";
    }


    public static String ensureZipDir(int paintId) {
        File file = new File(getFilesRoot() + "/save/zip/zy/" + paintId);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // The path is returned even if mkdirs failed or threw.
        return file.getPath();
    }

    public static String orgWatermarkPath(String tplPath) {
        return tplPath + "/orgWM.png";
    }

    public static String coverAssetPath(String fileName) {
        // Carries the asset URL scheme, which BitmapUtils.loadAssetBitmap strips before opening
        // the asset.
        return "file:///android_asset/local_google/covers/" + fileName;
    }

    public static String maskPath(String tplPath) {
        return tplPath + "/mask.png";
    }

    public static String orgPath(String tplPath) {
        return tplPath + "/org.png";
    }

}
