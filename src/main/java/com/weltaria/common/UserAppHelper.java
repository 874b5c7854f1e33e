/*
 * Process-wide singleton that tracks the game's main Activity and answers app-info queries.
 * onResume sets the main Activity when a MainGameAct comes to the front, and saveAppInfo clears it
 * once it is finishing. restoreAppInfo refills it from ActivityHolder, so getMainAct can return
 * null between these calls. Startup tasks are kept as a set of names: registering adds a name,
 * completing removes it, and a removal that empties the set is logged as all done. The other
 * static helpers read manifest meta-data, the package manager, system settings and the shared
 * preferences utility.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.weltaria.app.util.Logger;
import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.game.MainGameAct;

import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 持有当前主 Activity 的单例；应用的 key、渠道和安装信息；启动任务（如在线参数同步）的登记。
 */
public class UserAppHelper {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final UserAppHelper instance = new UserAppHelper();

    /**
     * Null until the first MainGameAct resumes. After that it holds the Activity until saveAppInfo
     * clears it or another game Activity replaces it.
     */
    private Activity mainAct;

    /**
     * ANDROID_ID cached by getDeviceId, which guards it with the class lock.
     */
    private static String deviceId;

    /** SDK 后台任务（如敏感词库加载）共用的线程池。 */
    private static final Executor threadPool = Executors.newCachedThreadPool(new NamedThreadFactory("DBT-ThreadPool"));

    /** 已登记、还没完成的启动任务。 */
    private final Set<String> launcherTasks = new HashSet<>();

    public static UserAppHelper getInstance() {
        return instance;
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
        // When other Activities resume, the registered one stays in place, so callers of
        // getMainAct still get the game Activity.
        if (act instanceof MainGameAct) {
            mainAct = act;
        }
    }

    /**
     * 登记一个启动任务；mustWait 为 true 的任务要等它完成才算启动完。
     */
    public synchronized void registerLauncherTask(String name, boolean mustWait) {
        // Because this is a set, registering the same name twice keeps one entry, and a single
        // completion clears it. mustWait is only logged here.
        launcherTasks.add(name);
        AppLogger.debug("DBT-Launcher", "register " + name + " mustWait:" + mustWait);
    }

    /**
     * 启动任务完成（timeout 为 true 表示等超时了）；全部完成时记一笔。
     */
    public synchronized void notifyComplateLauncherTask(String name, boolean timeout) {
        // remove returns false for unknown or already completed names, so duplicate or
        // unregistered completions log nothing. The all-complete line appears only on the removal
        // that empties the set.
        if (launcherTasks.remove(name)) {
            AppLogger.debug("DBT-Launcher", "complete " + name + " timeout:" + timeout);
            if (launcherTasks.isEmpty()) {
                AppLogger.debug("DBT-Launcher", "all launcher tasks complete");
            }
        }
    }

    /**
     * Activity 销毁前：正在结束的主 Activity 不再登记，之后取到 null 而不是已结束的 Activity。
     */
    public void saveAppInfo() {
        // A main Activity that is not finishing stays registered.
        if (mainAct != null && mainAct.isFinishing()) {
            mainAct = null;
        }
    }

    /**
     * 友盟 key：清单 meta-data UMENG_APPKEY。
     */
    public static String getUmengAppKey() {
        return Logger.getMetaData(UserApp.curApp(), "UMENG_APPKEY");
    }

    /**
     * 友盟渠道：清单 meta-data UMENG_CHANNEL。
     */
    public static String getUmengChannel() {
        return Logger.getMetaData(UserApp.curApp(), "UMENG_CHANNEL");
    }

    public static String getAppChannelStatic() {
        return ChannelUtils.getInstance().getChannel();
    }

    public static long getFirstInstallTime() {
        try {
            Context app = UserApp.curApp();
            // firstInstallTime is in epoch milliseconds; the method returns 0 when the package
            // lookup fails.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /**
     * Activity 重建或恢复状态时：没有登记的主 Activity 时，用当前的游戏 Activity。
     */
    public void restoreAppInfo() {
        Activity act = ActivityHolder.getInstance().getCurrentActivity();
        // Only replaces a missing or finishing main Activity, and only with a MainGameAct. If
        // ActivityHolder falls back to mainAct itself, nothing changes.
        if ((mainAct == null || mainAct.isFinishing()) && act instanceof MainGameAct) {
            mainAct = act;
        }
    }

    /**
     * 买量来源（AppsFlyer media source），买量归因从服务器取到后保存（service_appsflyer_data）；还没有时为 ""。
     */
    public static String getAppsflyerMedia() {
        return SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "service_appsflyer_data", "");
    }

    /**
     * 买量活动（AppsFlyer campaign）：买量归因只保存来源，不保存活动，一律为 ""。
     */
    public static String getAppsflyerCamp() {
        return "";
    }

    public static String getOsTimeZone(Context context) {
        // Returns the ID of the default zone, for example Europe/Berlin.
        return TimeZone.getDefault().getID();
    }

    /**
     * 设备 ID（ANDROID_ID），读一次后缓存；refresh 为 true 时重读。
     */
    public static synchronized String getDeviceId(boolean refresh) {
        // A null read does not stick: the null check retries it on the next call, and meanwhile
        // the caller gets "".
        if (deviceId == null || refresh) {
            deviceId = Settings.Secure.getString(UserApp.curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    public static Executor getThreadPool() {
        return threadPool;
    }

    /**
     * SDK 公共配置文件（SharedPreferencesUtil）里的字符串参数。
     */
    public static String getSharePrefParamValue(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), key, defValue);
    }

    public static void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), key, value);
    }
}
