/*
 * Wraps a response of code, message and data whose colorBookMainGroupDTOList holds top-level
 * GroupBean entries.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class MainGroupOut implements Serializable {

    public String code;
    public String msg;
    public MainGroupOutData data;

    @Keep
    public static class MainGroupOutData implements Serializable {

        public ArrayList<GroupBean> colorBookMainGroupDTOList;

    }
}
