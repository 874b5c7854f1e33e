/*
 * Presents the frame decorations held by BeautifyRepository and supplies the special "none" entry.
 * Loading and caching are delegated, and loadWallpapers filters the delegated result inside the
 * callback. getNoneBeautify searches the cached list, falling back to a locally built entry whose
 * images point into the bundled flame assets. The found or built "none" entry is kept in
 * noneBeautify for the life of the singleton.
 */
package com.obdavex.data.material;

import app.ads.bridge.DataCallback;

import com.obdavex.data.bean.ComBeautify;

import java.util.ArrayList;
import java.util.Iterator;

public class BeautifyRepository3 {

    private static BeautifyRepository3 instance;
    private ComBeautify noneBeautify;

    private BeautifyRepository3() {}

    public static BeautifyRepository3 getInstance() {
        // Checked again inside the lock so that two racing first calls still create only one
        // instance.
        if (instance == null) {
            synchronized (BeautifyRepository3.class) {
                if (instance == null) {
                    instance = new BeautifyRepository3();
                }
            }
        }
        return instance;
    }

    private String assetBaseUrl() {
        return "file:///android_asset/flame/";
    }

    private String bigPath(String id) {
        return assetBaseUrl() + id + "/border.png";
    }

    private String minPath(String id) {
        return assetBaseUrl() + id + "/border_1.png";
    }

    private String bigWallpaperPath(String id) {
        return assetBaseUrl() + id + "/border_2.png";
    }

    private ComBeautify buildBeautify(String id, int unlockType, int unlockById,
                                      boolean adapterWallpaper)
    {
        ComBeautify beautify = new ComBeautify();
        beautify.setUId(id);
        beautify.setName(id);
        beautify.setMinPath(minPath(id));
        beautify.setBigPath(bigPath(id));
        beautify.setBigPathWallpaper(bigWallpaperPath(id));
        beautify.setUnlockType(unlockType);
        beautify.setUnlockById(unlockById);
        beautify.setAdapterWallpaper(adapterWallpaper);
        return beautify;
    }

    private ComBeautify createBeautify(String id, int unlockType, int unlockById) {
        // Entries built here are always marked usable as wallpaper.
        return buildBeautify(id, unlockType, unlockById, true);
    }

    public void loadBeautifies(DataCallback<ArrayList<ComBeautify>> dataCallback) {
        BeautifyRepository.getInstance().loadFlames(dataCallback);
    }

    public void loadWallpapers(DataCallback<ArrayList<ComBeautify>> dataCallback) {
        loadBeautifies(new DataCallback<ArrayList<ComBeautify>>() {
            @Override
            public void onResult(ArrayList<ComBeautify> beautifies) {
                ArrayList<ComBeautify> wallpapers = new ArrayList<>();
                // A null delegated list still yields an empty list, so dataCallback never receives
                // null here.
                if (beautifies != null) {
                    for (int i = 0; i < beautifies.size(); i++) {
                        ComBeautify beautify = beautifies.get(i);
                        // The "none" entry is matched by name here, but by UId in getNoneBeautify
                        // and isNone; entries built by buildBeautify set both to the id.
                        if ("none".equals(beautify.getName())) {
                            wallpapers.add(beautify);
                        } else if (beautify.isAdapterWallpaper()) {
                            wallpapers.add(beautify);
                        }
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onResult(wallpapers);
                }
            }
        });
    }

    public ComBeautify getNoneBeautify() {
        // Once set, the cached entry is returned even if the delegated list changes later.
        if (noneBeautify != null) {
            return noneBeautify;
        }
        Iterator<ComBeautify> it = getCachedList().iterator();
        while (it.hasNext()) {
            ComBeautify next = it.next();
            if (next.getUId().equals("none")) {
                noneBeautify = next;
                return next;
            }
        }
        // Reached when no cached entry has UId "none", including when the list is empty; the built
        // entry gets an unlock type and an unlock id of 0.
        noneBeautify = createBeautify("none", 0, 0);
        return noneBeautify;
    }

    public ArrayList<ComBeautify> getCachedList() {
        return BeautifyRepository.getInstance().getFlames();
    }

    public boolean isNone(ComBeautify beautify) {
        return beautify.getUId().equals("none");
    }

    public String getNoneId() {
        return "none";
    }
}
