/*
 * Holds one decal asset as private fields behind getters and setters: three path strings, a name,
 * a post URL, a story group name, a uid, two unlock ints and three flags. ComUserItemDecal keeps a
 * list of these next to a list of matrices. Nothing here validates or links the fields; each
 * setter just stores its argument.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ComBeautify implements Serializable {

    /**
     * Paths stay null until a setter or a deserializer fills them, and getters return them
     * unchanged, so callers must handle null.
     */
    private String bigPath;
    private String bigPathWallpaper;
    private String minPath;
    private String name;
    private String postUrl;
    private String storyGroupName;
    /**
     * Accessors are named getUId and setUId, so tools that map by method name and tools that map
     * by field name may see different property names for this value.
     */
    private String uId;
    /**
     * Both unlock ints default to 0 when never set; this class gives no meaning to any value.
     */
    private int unlockById;
    private int unlockType;

    private boolean hid;
    /**
     * The setter for this flag is setAdapterWallpaper, without the is prefix that the field and
     * getter carry.
     */
    private boolean isAdapterWallpaper;
    /**
     * Transient: Java serialization does not write it, so a restored copy always starts with
     * isLoading false whatever it was before.
     */
    private transient boolean isLoading;


    public String getBigPath() {
        return bigPath;
    }

    public String getBigPathWallpaper() {
        return bigPathWallpaper;
    }

    public String getMinPath() {
        return minPath;
    }

    public String getName() {
        return name;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getStoryGroupName() {
        return storyGroupName;
    }

    public String getUId() {
        return uId;
    }

    public int getUnlockById() {
        return unlockById;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public boolean isAdapterWallpaper() {
        return isAdapterWallpaper;
    }

    public boolean isHid() {
        return hid;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setAdapterWallpaper(boolean adapterWallpaper) {
        isAdapterWallpaper = adapterWallpaper;
    }

    public void setBigPath(String bigPath) {
        this.bigPath = bigPath;
    }

    public void setBigPathWallpaper(String bigPathWallpaper) {
        this.bigPathWallpaper = bigPathWallpaper;
    }

    public void setHid(boolean hid) {
        this.hid = hid;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public void setStoryGroupName(String storyGroupName) {
        this.storyGroupName = storyGroupName;
    }

    public void setUId(String UId) {
        this.uId = UId;
    }

    public void setUnlockById(int unlockById) {
        this.unlockById = unlockById;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }
}
