/*
 * Holds one material item as public fields with getters and setters: ids, names and labels,
 * several image and video URL strings, group name, new flag, sort, unlock rules, ids of the daily,
 * challenge and festival pages it links to, and local and wallpaper flags. MainSourceOut and
 * GroupBean carry lists of these. Setters only store their argument, so codes such as unlockType
 * are never range-checked here.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SourceBean implements Serializable {

//        isWallpaper true下载与分享点击加入到第一步骤,下载要裁切
//        dailyId  数量超过1个不为0
//        challengesId 数量超过1个不为0
//        festivalsId  数量超过1个不为0
//        cpMaterialName,小分类
//        unlockType  0免费  1钻石  2分享
//        unlockNumber   解锁钻石需要的数量
//        isDiamondBlindBox   true显示钻石解锁图标
//        groupName,数据库插入时插入一级分类即：groupName，groupLabel
//        aiSourceImg,AI大模型生成贴纸
//        hdlineUrl,高清网址

    public int id;
    public String materialName;
    public String materialLabel;
    /**
     * Several image and URL strings sit side by side; this class does not choose between them, and
     * any may be null or empty.
     */
    public String sourceImg;
    public String aiSourceImg;
    public String sourceUrl;
    public String hdlineUrl;
    public String videoUrl;
    public String property;
    public String groupName;
    /**
     * An int flag rather than a boolean; getIsNew returns the raw value, 0 in the sample response.
     */
    public int isNew;
    /**
     * Defaults to 0 when absent, so unsorted items compare equal to ones given sort 0.
     */
    public int sort;

    public String cpMaterialName;//小分类
    /**
     * Stored raw; setUnlockType accepts any int, not only the 0, 1 and 2 listed above, and
     * setUnlockNumber likewise accepts negatives.
     */
    public int unlockType;
    public int unlockNumber;
    /**
     * Accessors are isDiamondBlindBox and setDiamondBlindBox, dropping the is prefix on the
     * setter; isLocal and isWallpaper follow the same pattern.
     */
    public boolean isDiamondBlindBox;

    /**
     * All three default to 0, which is also what an absent field gives, so a check of != 0 treats
     * missing and zero alike.
     */
    public int dailyId;//每日一绘id，判断图片是否跳转对应id
    public int challengesId;//节日挑战id，判断图片是否跳转对应id
    public int festivalsId;//节日主题id，判断图片是否跳转对应id

    /**
     * Not in the sample response, so server items read false unless code calls setLocal(true).
     */
    public boolean isLocal;//本地数据为true
    /**
     * Field-name mappers use the key isWallpaper, while bean-style tools see the property
     * wallpaper through setWallpaper.
     */
    public boolean isWallpaper;

    public String getAiSourceImg() {
        return aiSourceImg;
    }

    public int getChallengesId() {
        return challengesId;
    }

    public String getCpMaterialName() {
        return cpMaterialName;
    }

    public int getDailyId() {
        return dailyId;
    }

    public int getFestivalsId() {
        return festivalsId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHdlineUrl() {
        return hdlineUrl;
    }

    public int getId() {
        return id;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getMaterialLabel() {
        return materialLabel;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getProperty() {
        return property;
    }

    public int getSort() {
        return sort;
    }

    public String getSourceImg() {
        return sourceImg;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getUnlockNumber() {
        return unlockNumber;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isDiamondBlindBox() {
        return isDiamondBlindBox;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isWallpaper() {
        return isWallpaper;
    }

    public void setAiSourceImg(String aiSourceImg) {
        this.aiSourceImg = aiSourceImg;
    }

    public void setChallengesId(int challengesId) {
        this.challengesId = challengesId;
    }

    public void setCpMaterialName(String cpMaterialName) {
        this.cpMaterialName = cpMaterialName;
    }

    public void setDailyId(int dailyId) {
        this.dailyId = dailyId;
    }

    public void setDiamondBlindBox(boolean diamondBlindBox) {
        isDiamondBlindBox = diamondBlindBox;
    }

    public void setFestivalsId(int festivalsId) {
        this.festivalsId = festivalsId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHdlineUrl(String hdlineUrl) {
        this.hdlineUrl = hdlineUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setMaterialLabel(String materialLabel) {
        this.materialLabel = materialLabel;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSourceImg(String sourceImg) {
        this.sourceImg = sourceImg;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setUnlockNumber(int unlockNumber) {
        this.unlockNumber = unlockNumber;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWallpaper(boolean wallpaper) {
        isWallpaper = wallpaper;
    }
}
