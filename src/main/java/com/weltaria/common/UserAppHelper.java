package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltaria.app.util.Logger;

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

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    public static void LogD(String tag, String msg) {
        UserApp.LogD(tag, msg);
    }

    public static void LogE(String msg) {
        Log.e("DBT-UserAppHelper", msg);
    }

    public static void showToast(Context context, String msg) {
        Logger.showToast(context, msg);
    }
}
