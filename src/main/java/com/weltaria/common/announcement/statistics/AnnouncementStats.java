/*
 * Reports announcement popup events through StatisticUtils.onNewEvent. The show and
 * request-success events send an empty parameter map, and the close event sends one "type"
 * parameter that separates a service-stop close from an ordinary one.
 */
package com.weltaria.common.announcement.statistics;

import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

/**
 * 公告相关的统计，通用统计使用
 */
public class AnnouncementStats {
    /**
     * 公告弹窗弹出的统计，针对公告单独统计
     */
    public static void reportShow() {
        HashMap<String, Object> params = new HashMap<>();
        StatisticUtils.onNewEvent("announcement_show", params);
    }

    /**
     * 公告弹窗关闭的统计，针对公告单独统计--如果是协议服务停服，新增关闭方式进行统计
     * @param from 1是服务协议停服，其他是普通
     */
    public static void reportClose(int from) {
        HashMap<String, Object> params = new HashMap<>();
        // Only the exact value 1 maps to "stop_service"; 0, 2 or any other value is reported as
        // "common".
        if (from == 1) {
            params.put("type", "stop_service");
        } else {
            params.put("type", "common");
        }
        StatisticUtils.onNewEvent("announcement_close", params);
    }

    /**
     * 公告请求的网路请求成功统计
     */
    public static void reportRequestSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        StatisticUtils.onNewEvent("announcement_request_success", params);
    }
}
