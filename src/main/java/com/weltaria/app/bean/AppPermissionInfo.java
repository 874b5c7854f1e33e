package com.weltaria.app.bean;

import androidx.annotation.Keep;

/**
 * 权限用途说明：name 是权限名，desc 是展示给用户的说明（在线参数 app_permission 和 assets/app_permission.json 里的一项）。
 */
@Keep
public class AppPermissionInfo {
    public String name;
    public String desc;
}
