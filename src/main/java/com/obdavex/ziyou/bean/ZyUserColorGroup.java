/*
 * Per-picture creation record: paintId matches SourceBean.id, and canCreateCount starts at 2.
 */
package com.obdavex.ziyou.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ZyUserColorGroup implements Serializable {
    public int canCreateCount = 2;
    public int paintId;
}
