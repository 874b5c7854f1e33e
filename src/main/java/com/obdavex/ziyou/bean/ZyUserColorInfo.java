/*
 * One saved coloring of a picture, stored as JSON by UserDataManager. colorUid identifies it,
 * paintId matches the source picture's id, and modifyTime decides which coloring is the latest.
 */
package com.obdavex.ziyou.bean;

import androidx.annotation.Keep;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.bean.SourceBean;

import java.io.Serializable;
import java.util.LinkedList;

@Keep
public class ZyUserColorInfo implements Serializable {
    public String colorUid;
    public LinkedList<ColorStackItem> colorStack;
    public long createTime;
    public boolean isPainted;
    public long modifyTime;
    public int paintId;
    public SourceBean source;
}
