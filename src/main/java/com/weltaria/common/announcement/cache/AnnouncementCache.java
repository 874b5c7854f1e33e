/*
 * Decides whether an announcement response should be shown and records the last shown ID in
 * separate announcement_cache preferences. Only one ID is stored, so showing announcement B after
 * A makes A eligible again. getInfo walks response, then data, then DTO, and returns null at the
 * first missing level.
 */
package com.weltaria.common.announcement.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.UserApp;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;

/**
 * 记住弹过的公告：同一条公告（announcementId）只弹一次；停服公告（点击行为 1）每次都弹。
 */
public class AnnouncementCache {

    private static final String PREFS_NAME = "announcement_cache";
    private static final String KEY_SHOWN_ID = "shown_announcement_id";

    private static final AnnouncementCache instance = new AnnouncementCache();

    public static AnnouncementCache getInstance() {
        return instance;
    }

    /**
     * 没有公告时不弹。
     */
    public boolean shouldShow(AnnouncementGetInfoResponse response) {
        AnnouncementGetInfoResponse.AnnouncementInfoDTO info = getInfo(response);
        if (info == null || TextUtils.isEmpty(info.getAnnouncementId())) {
            return false;
        }
        // Example: stored id "a7" and a response with id "a7" and clickBehavior 2 give false; the
        // same response with clickBehavior 1 gives true.
        return info.getClickBehavior() == 1 || !info.getAnnouncementId().equals(prefs().getString(KEY_SHOWN_ID, null));
    }

    /**
     * 公告弹出后记下它的 id。
     */
    public void markShown(AnnouncementGetInfoResponse response) {
        // Does not consult shouldShow; the caller decides when to record.
        AnnouncementGetInfoResponse.AnnouncementInfoDTO info = getInfo(response);
        if (info != null) {
            prefs().edit().putString(KEY_SHOWN_ID, info.getAnnouncementId()).apply();
        }
    }

    private static AnnouncementGetInfoResponse.AnnouncementInfoDTO getInfo(AnnouncementGetInfoResponse response) {
        return response == null || response.getData() == null ? null : response.getData().getAnnouncementInfoDTO();
    }

    private static SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
