/*
 * Wraps a material-list response: code and msg strings plus data whose materialInfoDTOList holds
 * SourceBean items, shaped like the sample in the field comment.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MainSourceOut implements Serializable {


    /**
     * code : 200
     * msg : success
     * data : {"materialInfoDTOList":[{"sourceImg":"","sourceUrl":"","videoUrl":"","property":"","groupName":"story","isNew":0,"materialName":"","materialLabel":"1","materialNumber":0,"id":0}]}
     */

    public String code;
    /**
     * code is a String, so the sample's 200 has to be compared as text, for example
     * "200".equals(code), not with ==.
     */
    public String msg;
    public MainSourceOutData data;

    @Keep
    public static class MainSourceOutData implements Serializable {

        public ArrayList<SourceBean> materialInfoDTOList;

    }
}
