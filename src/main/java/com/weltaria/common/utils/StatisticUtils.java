/*
 * Forwards an event id and its parameters unchanged to StatisticsManager.onEvent.
 */
package com.weltaria.common.utils;

import com.tallara.common.statistic.StatisticsManager;

import java.util.HashMap;

/**
 * SDK 自己的统计事件，交给统计 SDK。
 */
public class StatisticUtils {

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticsManager.onEvent(eventId, params);
    }
}
