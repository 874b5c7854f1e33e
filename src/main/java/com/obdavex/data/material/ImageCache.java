/*
 * Resolves, for a page index, a local directory holding a mask image and a position JSON, then
 * parses that JSON into position entities. getImagePath checks the in-memory path map, then the
 * files on disk, and otherwise fetches the zip, copying it from assets when the channel id lists
 * it and downloading it when not. PathCallback then unzips it on the IO executor, and SaveCallback
 * records the directory. Both maps are created on first use and are written both by callers and by
 * callbacks run from the IO executor. getPositions expects the directory that getImagePath
 * returned.
 */
package com.obdavex.data.material;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import app.ads.bridge.DataCallback;

import com.obdavex.data.bean.PositionEntity;
import com.obdavex.data.AppKeys;
import com.obdavex.data.image.AssetUtils;
import com.obdavex.data.image.DownloadUtils;
import com.obdavex.data.image.FileUtils;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.data.image.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片与坐标缓存层。负责 zip 包获取（assets 或下载）、解压、坐标 JSON 解析的管理。
 * <pre>
 * 状态：
 *  - pathCache      : pageId → 本地目录路径
 *  - positionCache  : pageId → 坐标列表
 * </pre>
 */
public class ImageCache {

    private static ImageCache instance;

    private ImageCache() {
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /** 坐标点缓存：pageId → 已解析的坐标列表。 */
    Map<Integer, List<PositionEntity>> positionCache;

    /** 页面路径缓存：pageId → 本地目录路径。 */
    Map<Integer, String> pathCache;

    /** 在后台将 zip 文件解压到页面目录，并回调该目录路径；失败时回调 null。 */
    final void unzipArchive(String zipPath, int index, final DataCallback<String> callback) {
        // The callback is invoked from inside the Runnable given to executeOnIo, not on the
        // caller's thread.
        BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
            @Override
            public void run() {
                // The unzip target is the same page directory whose files hasLocalImage inspects,
                // and the zip itself is stored inside it.
                String outPath = PathUtils.ensureZipDir(index);
                try {
                    FileUtils.unzip(new File(zipPath), outPath);
                    if (callback != null) callback.onResult(outPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A broken archive is removed, so the next try downloads it afresh instead of
                    // resuming onto it.
                    new File(zipPath).delete();
                    if (callback != null) callback.onResult(null);
                }
            }
        });
    }

    /** 判断本地是否存在有效的图片资源（mask 图与坐标 JSON）。 */
    boolean hasLocalImage(int index) {
        String zipDir = PathUtils.zipDirPath(index);
        File fMask = new File(PathUtils.maskPath(zipDir));
        // The plain mask path is tried first; the combined mask path is checked only when that
        // file is absent, and whichever is found must decode.
        if (!fMask.exists()) {
            fMask = new File(PathUtils.maskCombinePath(zipDir));
            if (!fMask.exists()) return false;
            if (!isValidImage(fMask)) return false;
        } else if (!isValidImage(fMask)) {
            return false;
        }
        // Only the presence of the position JSON is checked, not its contents.
        if (!new File(PathUtils.positionJsonPath(zipDir)).exists()) return false;
        return true;
    }

    /** 判断图片文件是否可被 Bitmap 解码。 */
    boolean isValidImage(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels; a missing or
        // undecodable file leaves the sizes non-positive, giving false.
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(file.getPath(), opts);
            return opts.outWidth > 0 && opts.outHeight > 0;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 从 assets 复制或从远程下载 zip 到本地。 */
    void downloadArchive(final Context context, final String zipName, String zipUrl, int index, DataCallback<String> callback) {
        String zipDataPath = PathUtils.dataZipPath(PathUtils.ensureZipDir(index));
        // Commas around the name make only a whole list entry match: for zipName p12, ",p12.zip,"
        // is found in ",p12.zip,p3.zip," but not in ",p123.zip,".
        String chId = "," + zipName + ".zip,";
        if (AppKeys.channelId.contains(chId)) {
            BackgroundExecutor.getInstance().executeOnIo(new Runnable() {
                @Override
                public void run() {
                    AssetUtils.copyAsset(context, PathUtils.googleZipPath(zipName + ".zip"), zipDataPath, callback);
                }
            });
        } else {
            // Both branches write to the same zip path inside the page directory and report
            // through the same callback.
            DownloadUtils.downloadFile("zip", zipUrl, zipDataPath, callback);
        }
    }

    /** 获取指定 pageId 的本地图片目录路径。命中缓存直接返回，否则获取 zip 解压后缓存。 */
    public void getImagePath(final Context context, final String zipName, int index, String zipUrl, DataCallback<String> callback) {
        if (pathCache == null) pathCache = new HashMap<>();

        // A cached path is returned without checking that its files still exist.
        if (pathCache.containsKey(index)) {
            if (callback != null) callback.onResult(pathCache.get(index));
            return;
        }

        if (hasLocalImage(index)) {
            // The path is cached at once, so later calls for this index skip the disk and decode
            // checks.
            String path = PathUtils.ensureZipDir(index);
            pathCache.put(index, path);
            if (callback != null) callback.onResult(path);
        } else {
            // The caller's callback fires only after the archive is fetched and unzipped, or with
            // null if either step fails.
            DataCallback<String> cb = new PathCallback(this, index, callback);
            downloadArchive(context, zipName, zipUrl, index, cb);
        }
    }
    /** 获取指定 pageId 的坐标点列表。 */
    public List<PositionEntity> getPositions(int pageId, String zipPath) {
        // Positions are cached by pageId alone, so a later call with another zipPath for the same
        // pageId still gets the first list.
        if (positionCache == null) positionCache = new HashMap<>();

        if (positionCache.containsKey(pageId)) return positionCache.get(pageId);

        String info = FileUtils.readFile(PathUtils.positionJsonPath(zipPath));
        List<PositionEntity> list = GsonUtils.fromJsonPositions(info);
        // A null parse result is not cached, so the file is read and parsed again on the next
        // call.
        if (list != null) {
            for (PositionEntity pos : list) {
                // areaColor is held in RGBA order with alpha at index 3 and is repacked into one
                // ARGB int: [255, 0, 0, 128] becomes 0x80FF0000, half-transparent red.
                pos.setAreaColorARGB(Color.argb(pos.areaColor[3], pos.areaColor[0],
                        pos.areaColor[1], pos.areaColor[2]));
            }
            positionCache.put(pageId, list);
        }
        return list;
    }

}
