/*
 * Decides whether the installed app has never been updated since its first install.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 新老用户：全新安装（安装后从未更新过）的是新用户，从旧版本升级上来的是老用户。
 */
public class UserTypeHelper {

    private static final UserTypeHelper instance = new UserTypeHelper();

    public static UserTypeHelper getInstance() {
        return instance;
    }

    public boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The two times are equal only until the first update of the package.
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be found, the user is treated as new.
            return true;
        }
    }
}
