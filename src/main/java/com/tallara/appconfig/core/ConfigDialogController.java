/*
 * Decides whether a config dialog may appear over an activity and, if so, shows it on the UI
 * thread and records the showing. checkAndShow logs the request, reports an entrance click for a
 * manual request, then calls showDialog. showDialog runs isDialogBlocked on the caller's thread.
 * It then rechecks foreground state, status and the static ConfigDialogState.isShowing flag on the
 * UI thread before showing. isShowing is static, so it is shared by every controller. Count and
 * frequency limits apply only to automatic requests whose constraint is non-zero.
 */
package com.tallara.appconfig.core;

import android.app.Activity;

import com.weltaria.common.utils.AppLogger;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.dialogs.ConfigDialog;
import com.tallara.appconfig.dialogs.ConfigDialogState;
import com.tallara.appconfig.utils.AppUtils;
import com.tallara.appconfig.utils.ConfigStore;
import com.tallara.appconfig.utils.UpdateStatistics;

import java.lang.reflect.UndeclaredThrowableException;

public class ConfigDialogController {
    private static final String logTag = "DoConfig-" + ConfigDialogController.class.getSimpleName();
    private final Activity activity;
    private ConfigDialogState dialog;
    /**
     * Set through setStatus. In run() any value other than 0 stops the show, while isDialogBlocked
     * checks only the value 1, and only for automatic requests.
     */
    private int status = 0; //0：正常弹出， 1：activity 的 onPause

    public ConfigDialogController(Activity activity) {
        this.activity = activity;
    }

    /**
     * 判断是否可以显示弹窗
     *
     * @return true: 不能展示， false：可以展示
     */
    private boolean isDialogBlocked(boolean isAutoCheck, ConfigBaseBean configBean) {
        // Returns true to block. A null or finishing activity blocks both kinds of request, as
        // does a dialog already marked showing.
        if (null == activity || activity.isFinishing()) {
            AppLogger.warn(logTag, "context 为空，或 当前界面正在结束");
            return true;
        }
        //当前有弹窗正在展示
        if (isDialogShowing()) {
            AppLogger.warn(logTag, "当前有弹窗正在展示");
            return true;
        }
        //自动显示
        if (isAutoCheck) {
            // With constraint 0 both limits are skipped. Example: showCountLimit 3 with 3 shows
            // recorded today blocks, and showFrequencyLimit 30 with the last show 10 minutes ago
            // also blocks.
            if (configBean.getConstraint() != 0) {
                //次数限制 或者 频率限制，不展示弹窗

                if (
                        ConfigStore.isShowCountLimitReached(activity.getApplicationContext(), configBean.getShowCountLimit())
                                || ConfigStore.isFrequencyLimitReached(activity.getApplicationContext(), configBean.getShowFrequencyLimit())
                ) {
                    AppLogger.warn(logTag, "次数限制 或者 频率限制，不展示弹窗");
                    return true;
                }
            }
            //当前activity 为 onPause
            if (status == 1) {
                AppLogger.warn(logTag, "当前 Activity 为 onPause ....");
                return true;
            }
        }
        return false;
    }

    /**
     * 展示弹窗
     *
     * @param configBean  弹窗配置
     * @param isAutoCheck 是否是自动弹窗
     */
    public void showDialog(final ConfigBaseBean configBean, final boolean isAutoCheck) {

        if (isDialogBlocked(isAutoCheck, configBean)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built before the recheck, so a rejected run still replaces the
                // field with an instance that is never shown.
                dialog = new ConfigDialog(activity, configBean);

                // Rechecked on the UI thread because status and foreground may change after
                // isDialogBlocked ran.
                boolean isForeground = AppUtils.isTopActivity(activity, activity.getClass().getName());
                AppLogger.debug(logTag, "showDialog mStatus: " + status
                        + "<.dialog.isShow.>" + ConfigDialogState.isShowing + "<.foreground.>" + isForeground);
                if (!isForeground || status != 0 || ConfigDialogState.isShowing) {
                    return;
                }
                AppLogger.debug(logTag, "config dialog show ~");
                dialog.show();
                UpdateStatistics.reportDialogShow();
                // Set only after a real show, so later requests are rejected both by
                // isDialogBlocked and by the recheck above.
                ConfigDialogState.isShowing = true;

                // Manual shows and unconstrained configs do not count toward the limits.
                if (configBean.getConstraint() == 0 || !isAutoCheck) {
                    return;
                }
                // Adds one to today's count and stamps the time that the frequency check reads.
                ConfigStore.recordAlertShown(activity.getApplicationContext(), configBean.getShowCountLimit());
            }
        });
    }

    public boolean isDialogShowing() {
        return ConfigDialogState.isShowing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void checkAndShow(ConfigBaseBean configBean, boolean isAutoCheck) {
        try {
            if (isAutoCheck) {
                AppLogger.debug(logTag, "checkToShowDialog");
            } else {
                AppLogger.debug(logTag, "showClickDialog");
                UpdateStatistics.reportClickUpdateEntrance();
            }
            showDialog(configBean, isAutoCheck);
        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        }
    }
}
