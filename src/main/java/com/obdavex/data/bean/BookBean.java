/*
 * Holds one first-level category group as plain public fields, with its child groups nested in
 * colorBookChildrenGroupDTOList, so a single home response can carry a whole category tree down to
 * each child group's materials.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class BookBean implements Serializable {

//        groupName,一级分类名称:（热门绘、手账贴纸、壁纸套系、做我头像、故事首页、节日主题页、挑战页）
//        groupLabel,具体主题
//        extendJson->{"sort":1,"others":""}  //sort:排序
//        materialNumber，素材数量
//        groupMaterialImg,素材封面

    public Integer id;
    public String groupName;
    public String groupLabel;
    public String extendJson;
    public Integer materialNumber;
    public String groupMaterialImg;

    public ArrayList<GroupBean> colorBookChildrenGroupDTOList;
}
