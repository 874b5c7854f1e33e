/*
 * Describes one palette color: start and end color strings, icon and image paths, a model int and
 * a uid. ColorStackItem keeps one of these as the color selected for a step.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MyGradientColor implements Serializable {


    /**
     * Start and end colors are kept as strings; nothing here parses them, so format checks fall to
     * the code that reads them.
     */
    private String endColor;
    private String iconPath;
    private String imgPath;
    /**
     * setModel stores any int; values outside the listed 0 to 3 are not rejected.
     */
    private int model; //0种子卡颜色 1 系统颜色 2 渐变色 3 自定义颜色
    private String startColor;
    private String uid;

    public String getEndColor() {
        return endColor;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getModel() {
        return model;
    }

    public String getStartColor() {
        return startColor;
    }

    public String getUid() {
        return uid;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
