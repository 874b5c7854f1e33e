/*
 * Loads, caches and shows flame and decal beautify items. loadList returns a cached list when it
 * has one. Otherwise it tries online config JSON keyed "FlameJson" or "DecalJson", and then falls
 * back to a bundled asset through LoadTask, run inline or on the IO executor with ApplyTask
 * finishing on the main thread. Every load ends in mergeBeautify, which caches the list under its
 * key and calls the callback. The image helpers treat paths containing "android_asset" as asset
 * URIs, and resolve other paths against the remote resource base or the app files directory.
 */
package com.obdavex.data.material;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.image.AssetUtils;
import com.obdavex.data.image.BitmapUtils;
import com.obdavex.data.image.PrefsUtils;
import com.obdavex.data.image.GsonUtils;
import com.obdavex.data.image.ImageLoader;
import com.obdavex.data.image.DownloadUtils;
import com.weltaria.app.base.AppBaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;

public class BeautifyRepository {
    private static BeautifyRepository instance;
    /**
     * Keyed by "FlameJson" or "DecalJson". Once a key is present, loadList never reloads it for
     * the rest of the process.
     */
    Map<String, ArrayList<ComBeautify>> beautifyCache = new HashMap<>();


    public static BeautifyRepository getInstance() {
        if (instance == null) {
            synchronized (BeautifyRepository.class) {
                if (instance == null) {
                    instance = new BeautifyRepository();
                }
            }
        }
        return instance;
    }

    private BeautifyRepository() {

    }

    /**
     * For example, "widget/a_big.png" becomes the DownloadUtils base URL followed by
     * "app/tuseshu/widget/a_big.png".
     */
    public static String getResourceUrl(String name) {
        return DownloadUtils.getBaseUrl() + "app/tuseshu/" + name;
    }

    /**
     * "widget/x.png" maps to "<filesDir>/widget/x.png". If getFilesDir returns null, the relative
     * path is returned unchanged.
     */
    String localFilePath(String path) {
        File file = AppBaseApp.cur().getFilesDir();
        if (file != null) {
            return file.getPath() + "/" + path;
        }
        return path;
    }

    /**
     * Reads from the "local_google/json/" asset folder. It returns null when the asset text is
     * empty, and LoadTask then substitutes an empty list.
     */
    ArrayList<ComBeautify> loadAssetList(String beautifyMeta) {
        String json = AssetUtils.readAsset(AppBaseApp.cur(), "local_google/json/" + beautifyMeta);
        if (!TextUtils.isEmpty(json)) {
            return GsonUtils.fromJsonBeautifies(json);
        }
        return null;
    }

    /**
     * Builds the default entry that mergeBeautify prepends for a decal reward id. For id "d7", uid
     * and name are both "d7", the images are "widget/d7_big.png" and "widget/d7_min.png", and
     * unlock type is 3.
     */
    public ComBeautify createDecal(String name) {
        ComBeautify entity = new ComBeautify();
        entity.setUId(name);
        entity.setName(name);
        entity.setBigPath("widget/" + name + "_big.png");
        entity.setMinPath("widget/" + name + "_min.png");
        entity.setUnlockType(3);
        return entity;
    }


    /**
     * Paths without "android_asset" are taken as names relative to the remote resource base and
     * loaded through getResourceUrl.
     */
    public void showImage(ImageView ig, String path) {
        if (path.contains("android_asset")) {
            ImageLoader.loadImage(ig, path);
        } else {
            ImageLoader.loadImage(ig, getResourceUrl(path));
        }
    }

    public void showPreview(ImageView ig, String path) {
        if (path.contains("android_asset")) {
            ImageLoader.loadImage(ig, path);
        } else {
            ImageLoader.loadImage(ig, getResourceUrl(path));
        }
    }


    /**
     * Non-asset images are read only from the local files directory, never downloaded here. A
     * missing file yields null.
     */
    public Bitmap loadBitmap(String imagePath) {
        if (imagePath.contains("android_asset")) {
            return BitmapUtils.loadAssetBitmap(AppBaseApp.cur(), imagePath);
        } else {
            File file = new File(localFilePath(imagePath));
            if (file.exists()) {
                return BitmapUtils.decodeFile(file.getPath());
            } else {
                return null;
            }
        }
    }

    /**
     * Returns a comma-separated id list for mergeBeautify. The default "," splits into an empty
     * array in Java, so it adds no ids.
     */
    public String flameRewardIds() {
        return (String) PrefsUtils.getColor("FLAME_FB_REWARD", ",");
    }

    /**
     * Like createDecal, but also sets a wallpaper-sized big image "widget/<id>_big_w.png" and
     * marks the entry as wallpaper-adapted.
     */
    public ComBeautify createFlame(String name) {
        ComBeautify entity = new ComBeautify();
        entity.setUId(name);
        entity.setName(name);
        entity.setBigPath("widget/" + name + "_big.png");
        entity.setBigPathWallpaper("widget/" + name + "_big_w.png");
        entity.setMinPath("widget/" + name + "_min.png");
        entity.setAdapterWallpaper(true);
        entity.setUnlockType(3);
        return entity;
    }


    public void loadFlames(DataCallback<ArrayList<ComBeautify>> dataCallback) {
        loadList(false, "FlameJson", "beautify_flame.json", flameRewardIds(), dataCallback);
    }

    /**
     * On a cache miss, this loads synchronously on the calling thread, including asset reading.
     * Both sync paths reach mergeBeautify before returning, which fills the cache for the second
     * lookup. If the list is still absent, a fresh empty list is returned without being cached.
     */
    public ArrayList<ComBeautify> getFlames() {
        ArrayList<ComBeautify> beautifies = beautifyCache.get("FlameJson");
        if (beautifies == null) {
            loadList(true, "FlameJson", "beautify_flame.json", flameRewardIds(), null);
            beautifies = beautifyCache.get("FlameJson");
            if (beautifies == null) {
                beautifies = new ArrayList<>();
            }
        }
        return beautifies;
    }

    // Uses the online config list when present, otherwise falls back to the bundled asset file.
    void loadList(boolean sync, String adKey, String metaName, String rewardIds,
                  DataCallback<ArrayList<ComBeautify>> dataCallback) {
        // A cache hit calls the callback immediately on the caller's thread, even when sync is
        // false. Loads already in progress are not tracked, so two calls before the first finishes
        // both load, and the later merge replaces the cached list.
        if (beautifyCache.containsKey(adKey)) {
            if (dataCallback != null) {
                dataCallback.onResult(beautifyCache.get(adKey));
            }
            return;
        }
        // Online JSON that is empty, or that parses to null, sends control to the asset path. A
        // parsed online list is merged at once on the caller's thread, whatever sync says.
        String json = AdFacade.getOnlineConfig(AppBaseApp.cur().getMainAct(), adKey, "");
        ArrayList<ComBeautify> items = null;
        if (!TextUtils.isEmpty(json)) {
            items = GsonUtils.fromJsonBeautifies(json);
        }
        if (items != null) {
            mergeBeautify(adKey, rewardIds, items, dataCallback);
        } else {
            // LoadTask carries sync so it can decide whether to merge inline or post an ApplyTask
            // to the main thread.
            Runnable runnable = new LoadTask(this, metaName, sync,
                    adKey, rewardIds, dataCallback);
            if (sync) {
                runnable.run();
            } else {
                BackgroundExecutor.getInstance().executeOnIo(runnable);
            }
        }
    }

    public String decalRewardIds() {
        return (String) PrefsUtils.getColor("DECAL_FB_REWARDS", ",");
    }

    public void loadDecals(DataCallback<ArrayList<ComBeautify>> dataCallback) {
        loadList(false, "DecalJson", "beautify_decal.json", decalRewardIds(), dataCallback);
    }

    // Unhides listed reward items and prepends default entries for ids missing from the list.
    final void mergeBeautify(String adKey, String fbIds, ArrayList<ComBeautify> items,
                             DataCallback<ArrayList<ComBeautify>> dataCallback) {
        // Example with adKey "FlameJson", fbIds ",a,b", and items holding uid "a": the split gives
        // ["", "a", "b"]. The empty id is skipped, "a" is found and unhidden, and "b" is missing,
        // so createFlame("b") goes to the front of the list. Keys other than the two known ones
        // only unhide items and add no defaults.
        ArrayList<ComBeautify> appendList = new ArrayList<>();
        String[] idSet = fbIds.split(",");
        for (String id : idSet) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            boolean exist = false;
            for (ComBeautify item : items) {
                if (id.equals(item.getUId())) {
                    exist = true;
                    item.setHid(false);
                    break;
                }
            }
            if (!exist) {
                if ("FlameJson".equals(adKey)) {
                    appendList.add(createFlame(id));
                } else if ("DecalJson".equals(adKey)) {
                    appendList.add(createDecal(id));
                }
            }
        }

        if (!appendList.isEmpty()) {
            // Missing-id defaults are inserted at index 0, keeping their order from fbIds.
            items.addAll(0, appendList);
        }

        // The items list is changed in place, and that same instance is both cached and given to
        // the callback. A caller that edits it therefore edits the cache.
        beautifyCache.put(adKey, items);

        if (dataCallback != null) {
            dataCallback.onResult(items);
        }
    }

}
