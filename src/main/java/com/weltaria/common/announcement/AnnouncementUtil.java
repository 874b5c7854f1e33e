/*
 * Lazily creates one shared instance and, once the first in-game scene has loaded, requests
 * announcement info through AnnouncementApi. A successful response is shown through
 * AnnouncementDialogManager only when AnnouncementCache approves it. Failures are only logged. No
 * state is kept besides the instance.
 */
package com.weltaria.common.announcement;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.cache.AnnouncementCache;
import com.weltaria.common.announcement.dialog.AnnouncementDialogManager;
import com.weltaria.common.announcement.net.AnnouncementApi;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.announcement.net.NetCallback;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.AppLogger;

@Keep
public class AnnouncementUtil implements AnnouncementManager {

    private void getInfo(Context context) {
        log("getInfo");
        // The context goes straight to the API; the response is handled in the callback below.
        AnnouncementApi.requestInfo(context, new NetCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onSuccess(AnnouncementGetInfoResponse response) {
                log("onSuccess---response:" + response.toString());
                // The cache decides whether this response should be displayed. When it declines,
                // the response is dropped without any log line.
                if (AnnouncementCache.getInstance().shouldShow(response)) {
                    AnnouncementDialogManager.getInstance().showAnnouncement(response);
                }
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }
        });
    }

    /**
     * Declared volatile so that the double-checked getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AnnouncementUtil instance;

    private AnnouncementUtil() {
        // Default constructor
    }
    
    public static AnnouncementUtil getInstance() {
        if (instance==null) {
            synchronized (AnnouncementUtil.class) {
                if (instance==null) {
                    instance = new AnnouncementUtil();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        AppLogger.log("COM-AnnouncementManager",msg);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
        getInfo(context);
    }
}
