/*
 * Holds one upgrade strategy as plain data that is read only through getters. Unless set,
 * strategyID and configCode read as an empty string, while title and content read as null.
 */
package com.tallara.appconfig.data;

import androidx.annotation.Keep;

/**
 * 升级策略（getStrategyInfo 的 data）：弹窗的限制和展示内容。
 */
@Keep
public class ConfigBaseBean {
    private String strategyID = "";
    /** 非 0：自动弹出受次数和频率限制。 */
    private int constraint;
    /** 每天最多自动弹出的次数，0 为不限。 */
    private int showCountLimit;
    /** 两次自动弹出的最短间隔（分钟），0 为不限。 */
    private int showFrequencyLimit;
    /** 策略对应的新版本名。 */
    private String configCode = "";
    /** 1：常驻更新入口。 */
    private int resident;
    /** 1：强制更新，不更新只能退出游戏。 */
    private int force;
    /**
     * May be null or empty, and ConfigDialog then keeps the title text that comes from its layout.
     */
    private String title;
    private String content;

    public String getStrategyID() {
        return strategyID;
    }

    public int getConstraint() {
        return constraint;
    }

    public int getShowCountLimit() {
        return showCountLimit;
    }

    public int getShowFrequencyLimit() {
        return showFrequencyLimit;
    }

    public String getConfigCode() {
        return configCode;
    }

    public int getResident() {
        return resident;
    }

    public int getForce() {
        return force;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
