/*
 * Holds only an int sort, the same key the extendJson text is described as carrying.
 */
package com.obdavex.data.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class GroupExtend implements Serializable {

        public int sort;
}
