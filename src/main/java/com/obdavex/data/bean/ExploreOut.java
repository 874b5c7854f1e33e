/*
 * Wraps the home-page response: a code and message string plus data whose
 * colorBookChildrenGroupDTOList holds BookBean category groups.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页
 */

@Keep
public class ExploreOut implements Serializable {

    public String code;
    public String msg;
    public ExploreOutData data;

    @Keep
    public static class ExploreOutData implements Serializable {

        public ArrayList<BookBean> colorBookChildrenGroupDTOList;

    }

}
