package com.weltaria.common;

import android.app.Activity;

/**
 * 持有当前主 Activity 的单例。
 */
public class UserAppHelper {

    private static final UserAppHelper instance = new UserAppHelper();

    private Activity mainAct;

    public static UserAppHelper getInstance() {
        return instance;
    }

    /**
     * 统计用的应用 key，随包发布（dbt_umeng_appkey）。
     */
    public static String getUmengAppKey() {
        return UserApp.curApp().getString(R.string.dbt_umeng_appkey);
    }

    public Activity getMainAct() {
        return mainAct;
    }

    public void setMainAct(Activity act) {
        mainAct = act;
    }
}
