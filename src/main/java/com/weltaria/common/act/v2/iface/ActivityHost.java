package com.weltaria.common.act.v2.iface;

import android.app.Activity;

/**
 * Activity 宿主能力。
 */
public interface ActivityHost {
    /**
     * 获取当前关联的 Activity。
     */
    Activity getAct();

    /**
     * 关闭宿主 Activity。
     */
    void finishAct();
}
