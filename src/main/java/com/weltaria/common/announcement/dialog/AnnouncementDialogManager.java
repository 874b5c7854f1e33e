/*
 * Turns a fetched announcement into a dialog on UserAppHelper's main Activity. Text announcements
 * go straight to show. Image announcements are downloaded first, and show runs from the success
 * callback; a failed download only logs. show reads the main Activity again, because the download
 * may end after that Activity has finished or been replaced. It then builds the image or text
 * dialog and records the id in AnnouncementCache only after show().
 */
package com.weltaria.common.announcement.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.announcement.cache.AnnouncementCache;
import com.weltaria.common.announcement.net.AnnouncementApi;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.announcement.net.NetCallback;
import com.weltaria.common.utils.AppLogger;

import java.io.File;

/**
 * 在游戏主 Activity 上弹公告：文本公告直接弹；图片公告先把图片下载成
 * getExternalFilesDir(null)/<announcementId>.png（ImageAnnouncementDialog 从那里读），下载成功后再弹。
 */
public class AnnouncementDialogManager {

    /**
     * Device-default light dialog theme without an action bar, used for both dialog kinds.
     */
    private static final int THEME = android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;

    private static final AnnouncementDialogManager instance = new AnnouncementDialogManager();

    public static AnnouncementDialogManager getInstance() {
        return instance;
    }

    public void showAnnouncement(final AnnouncementGetInfoResponse response) {
        // Requires response, its data and its DTO to be non-null, for example after
        // AnnouncementCache.shouldShow returned true.
        AnnouncementGetInfoResponse.AnnouncementInfoDTO info = response.getData().getAnnouncementInfoDTO();
        Activity act = UserAppHelper.getInstance().getMainAct();
        if (act == null) {
            log("showAnnouncement---no main activity");
            return;
        }
        // Any type other than image, including unknown values, takes the text branch.
        if (info.getAnnouncementType() == AnnouncementGetInfoResponse.AnnouncementInfoDTO.TYPE_IMAGE) {
            if (TextUtils.isEmpty(info.getAnnouncementImageUrl())) {
                log("showAnnouncement---image announcement without image");
                return;
            }
            // The file name depends only on the id, so a repeated id overwrites the earlier file.
            File image = new File(act.getExternalFilesDir(null), info.getAnnouncementId() + ".png");
            AnnouncementApi.downloadImage(info.getAnnouncementImageUrl(), image, new NetCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    // Runs on the main thread through downloadImage's handler, so the dialog is
                    // created there.
                    show(response);
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    log("downloadImage---onFailed:" + errorMsg);
                }
            });
        } else {
            show(response);
        }
    }

    private void show(AnnouncementGetInfoResponse response) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        // Showing a dialog on a finished or destroyed Activity would fail, so it is skipped.
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            log("show---main activity gone");
            return;
        }
        AnnouncementGetInfoResponse.AnnouncementInfoDTO info = response.getData().getAnnouncementInfoDTO();
        AnnouncementBaseDialog dialog;
        if (info.getAnnouncementType() == AnnouncementGetInfoResponse.AnnouncementInfoDTO.TYPE_IMAGE) {
            ImageAnnouncementDialog imageDialog = new ImageAnnouncementDialog(act, THEME);
            // The image dialog needs the id to find the downloaded file.
            imageDialog.setAnnouncementId(info.getAnnouncementId());
            dialog = imageDialog;
        } else {
            dialog = new TextAnnouncementDialog(act, THEME);
        }
        dialog.setResponse(response);
        dialog.show();
        // Recorded after show, so the early return above leaves the announcement eligible for the
        // next attempt.
        AnnouncementCache.getInstance().markShown(response);
    }

    private void log(String msg) {
        AppLogger.log("COM-AnnouncementManager", "DialogManager-" + msg);
    }
}
