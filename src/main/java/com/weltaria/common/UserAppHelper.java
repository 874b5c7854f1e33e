package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltaria.app.util.Logger;

import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;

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

    /**
     * 游戏主 Activity 回到前台时登记为主 Activity（重建后是新的实例）。
     */
    public void onResume(Activity act) {
        if (act instanceof MainGameAct) {
            mainAct = act;
        }
    }

    /**
     * Activity 销毁前：正在结束的主 Activity 不再登记，之后取到 null 而不是已结束的 Activity。
     */
    public void saveAppInfo() {
        if (mainAct != null && mainAct.isFinishing()) {
            mainAct = null;
        }
    }

    /**
     * Activity 重建或恢复状态时：没有登记的主 Activity 时，用当前的游戏 Activity。
     */
    public void restoreAppInfo() {
        Activity act = ActivityHolder.getInstance().getCurrentActivity();
        if ((mainAct == null || mainAct.isFinishing()) && act instanceof MainGameAct) {
            mainAct = act;
        }
    }
}
