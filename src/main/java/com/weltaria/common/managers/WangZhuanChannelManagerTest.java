/*
 * getWZChannel logs its call with a test- prefix under the COM-WangZhuanChannelManager tag and
 * hands back the empty string.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

/**
 * 网赚渠道信息测试类，返回空渠道
 */
@Keep
public class WangZhuanChannelManagerTest implements WangZhuanChannelManager {

    private void log(String msg) {
        AppLogger.log("COM-WangZhuanChannelManager", "test-" + msg);
    }

    @Override
    public String getWZChannel() {
        log("getWZChannel");
        return "";
    }

}//class end
