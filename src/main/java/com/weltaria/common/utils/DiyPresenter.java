package com.weltaria.common.utils;

/**
 * 用户与系统语言信息。
 */
public class DiyPresenter {

    /**
     * 本机用户标识，与 UserUtils 的是同一个。
     */
    public static String getUserId() {
        return UserUtils.getUserId();
    }
}
