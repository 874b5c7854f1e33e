package com.weltaria.common.utils;

/**
 * Firebase 远程配置的取值，在线参数的最后一级。远程配置（FireconfigManagerImp）还不在包里，
 * 没有值，一律返回 ""。
 */
public class FirebaseConfigReader {

    public static String getValue(String key) {
        return "";
    }
}
