/*
 * Holds one material group: id, names, cover image, raw extendJson text, a material count and the
 * list of SourceBean materials, plus a local sort int. BookBean nests these as its children and
 * MainGroupOut returns them as main groups. Every member is a plain field with a getter and
 * setter; no method derives one field from another.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class GroupBean implements Serializable {

    public Integer id;
    public String groupName;
    public String groupMaterialImg;
    public String groupLabel;
    public String extendJson;
    public Integer materialNumber;
    /**
     * Null until set; materialNumber is a separate value and is not kept equal to this list's
     * size.
     */
    public ArrayList<SourceBean> materialInfoDOList;

    public String getExtendJson() {
        return extendJson;
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public String getGroupMaterialImg() {
        return groupMaterialImg;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns Integer, so assigning the result to an int unboxes it and throws
     * NullPointerException when id was never set; getMaterialNumber behaves the same way.
     */
    public Integer getId() {
        return id;
    }

    public ArrayList<SourceBean> getMaterialInfoDOList() {
        return materialInfoDOList;
    }

    public Integer getMaterialNumber() {
        return materialNumber;
    }

    /**
     * Legal although the field is declared below; Java resolves fields anywhere in the class.
     */
    public int getSort() {
        return sort;
    }

    /**
     * A primitive int defaulting to 0, unlike the Integer fields above that can be null.
     * extendJson is kept as raw text and nothing in this class parses it into sort, so code that
     * wants the sort from extendJson must set it here through setSort.
     */
    public int sort;//自己的

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public void setGroupMaterialImg(String groupMaterialImg) {
        this.groupMaterialImg = groupMaterialImg;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMaterialInfoDOList(ArrayList<SourceBean> materialInfoDOList) {
        this.materialInfoDOList = materialInfoDOList;
    }

    public void setMaterialNumber(Integer materialNumber) {
        this.materialNumber = materialNumber;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
