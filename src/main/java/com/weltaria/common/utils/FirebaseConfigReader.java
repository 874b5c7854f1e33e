/*
 * Looks up a remote configuration value by key through the FireconfigManager obtained from
 * DBTClient.
 */
package com.weltaria.common.utils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;

/**
 * Firebase 远程配置的取值，在线参数的最后一级（FireconfigManagerImp）；没有值时为 ""。
 */
public class FirebaseConfigReader {

    public static String getValue(String key) {
        return DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
    }
}
