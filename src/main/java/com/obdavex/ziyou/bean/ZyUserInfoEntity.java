package com.obdavex.ziyou.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The local user's id; every per-user store key is scoped by it.
 */
@Keep
public class ZyUserInfoEntity implements Serializable {
    private String userId;

    /**
     * No-arg constructor for deserialization.
     */
    public ZyUserInfoEntity() {
    }

    public ZyUserInfoEntity(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
