package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * SDK 的 Application 基类；实例在构造时发布，静态初始化里也能取到。
 */
public class UserApp extends Application {

    private static UserApp app;

    public UserApp() {
        // Set in the constructor rather than onCreate, so curApp() already works during early
        // startup.
        app = this;
    }

    /**
     * Null until a UserApp has been constructed.
     */
    public static UserApp curApp() {
        return app;
    }

    /**
     * This app is a native game over the SDK, neither the SDK's own demo nor a Cocos game.
     */
    public static String getAppType() {
        // Fixed constant. It never changes at runtime.
        return AppType.NATIVE_GAME_APP;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static void LogD(String msg) {
        LogD("UserApp", msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * The one main-activity holder lives in UserAppHelper; AppBaseApp and UserApp read it there.
     */
    public Activity getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }
}
