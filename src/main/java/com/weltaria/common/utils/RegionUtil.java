/*
 * Treats the release as foreign unless the AppLocation value is 1; a missing value counts as
 * foreign.
 */
package com.weltaria.common.utils;

import com.weltaria.common.AppConfig;

/**
 * 应用发行地区：AppLocation 为 1 是国内，其余为海外。
 */
public class RegionUtil {

    public static boolean isForeign() {
        return AppConfig.getInt("AppLocation", 0) != 1;
    }
}
