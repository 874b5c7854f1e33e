/*
 * A base dialog that holds the announcement response and turns a click into the close action
 * chosen by the server. Both showing and closing are reported to AnnouncementStats. Subclasses
 * build the layout and wire their click view to handleClick, so setResponse must be called before
 * the user can click.
 */
package com.weltaria.common.announcement.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.announcement.statistics.AnnouncementStats;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.game.MainGameAct;

public class AnnouncementBaseDialog extends Dialog {

    private static String TAG = "AnnouncementBaseDialog";

    private AnnouncementGetInfoResponse response;

    public AnnouncementGetInfoResponse getResponse() {
        return response;
    }

    public AnnouncementBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Nothing happens without a response. Behavior 1 dismisses and finishes the main game activity
     * when it is a MainGameAct. Behavior 2 only dismisses. Any other value, such as 0, is reported
     * but leaves the dialog open.
     */
    public void handleClick() {
        if (response != null) {
            int nextStep = getClickBehavior();
            AnnouncementStats.reportClose(nextStep);
            if (nextStep == 1) {
                // 退出游戏
                dismiss();
                Activity actAct = UserAppHelper.getInstance().getMainAct();
                if (actAct instanceof MainGameAct) {
                    // 关闭游戏act
                    ((MainGameAct) actAct).finishAct();
                }
            } else if (nextStep == 2) {
                //直接关闭对话框
                dismiss();
            }
        }
    }

    public void log(String msg) {
        AppLogger.log("COM-AnnouncementManager", TAG+"-"+msg);
    }

    /**
     * 0 is the default when no response has been set.
     */
    public int getClickBehavior() {
        log("getClickBehavior");
        int result = 0;
        if (response != null) {
            result =
                    response.getData().getAnnouncementInfoDTO().getClickBehavior() ;
        }
        log("getClickBehavior---result:" + result);
        return result;
    }

    public void setResponse(AnnouncementGetInfoResponse response) {
        this.response = response;
    }

    @Override
    public void show() {
        super.show();
        AnnouncementStats.reportShow();
    }
}
