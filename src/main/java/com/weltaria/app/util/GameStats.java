/*
 * Sends named analytics events through AdFacade.trackEvent, each with a map of game, mode and
 * level fields plus event-specific extras. Callers pass the map, usually from
 * GameModeInfo.toParamMap. When the map is null, one of three helpers builds one from the mutable
 * static defaults; a non-null map is used and changed as is and never filled in. Level play
 * reports also add their seconds to a per-level total in AppPrefs, which reportGameComplete sends
 * back as its duration.
 */
package com.weltaria.app.util;

import android.text.TextUtils;

import com.weltaria.app.base.AppBaseApp;

import java.util.HashMap;

import app.ads.bridge.AdFacade;

public class GameStats {
    /**
     * Public and mutable, so changes here affect every later report made with a null map.
     */
    public static String defaultModeName = "1";
    public static int defaultModeLevel = 1;
    public static String defaultGameName = "1";

    /**
     * Used only with null, by the pay reports, which therefore carry game and mode names but no
     * level.
     */
    private static HashMap<String, Object> orDefaultParams(HashMap<String, Object> paramMap) {
        if (paramMap != null){
            return paramMap;
        }
        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("game_name", getDefaultGameName());
        newMap.put("mode_name", getDefaultModeName());
        return newMap;
    }

    /**
     * Gives the resource download reports only a game name when no map is passed.
     */
    private static HashMap<String, Object> orDefaultGame(HashMap<String, Object> paramMap) {
        if (paramMap != null){
            return paramMap;
        }
        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("game_name", getDefaultGameName());
        return newMap;
    }

    /**
     * A map missing some keys is not completed, and the puts that follow write into the caller's
     * own map.
     */
    private static HashMap<String, Object> withDefaults(HashMap<String, Object> paramMap) {
        if (paramMap != null){
            return paramMap;
        }
        HashMap<String, Object> newMap = new HashMap<>();
        newMap.put("game_name", getDefaultGameName());
        newMap.put("mode_name", getDefaultModeName());
        newMap.put("mode_level", getDefaultModeLevel());
        return newMap;
    }

    private static String getDefaultGameName() {
        return defaultGameName;
    }

    private static int getDefaultModeLevel() {
        return defaultModeLevel;
    }

    private static String getDefaultModeName() {
        return defaultModeName;
    }

    /**
     * Unlike the other reports, this one sends the map without adding any field.
     */
    public static void reportGameStart(HashMap<String, Object> paramMap) {
        AdFacade.trackEvent("game_start", withDefaults(paramMap));
    }

    public static void reportElementUse(HashMap<String, Object> paramMap, String element) {
        paramMap = withDefaults(paramMap);
        // The element name goes under ui_name, the same key reportUiOpen uses.
        paramMap.put("ui_name", element);
        AdFacade.trackEvent("element_use", paramMap);
    }

    public static void reportGameLoadStart(HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        AdFacade.trackEvent("game_loadstart", paramMap);
    }

    public static void reportGameLoadOver(HashMap<String, Object> paramMap, int duration) {
        paramMap = withDefaults(paramMap);
        paramMap.put("_duration", duration);
        AdFacade.trackEvent("game_loadover", paramMap);
    }

    public static void reportGameLoadFail(HashMap<String, Object> paramMap, int duration) {
        paramMap = withDefaults(paramMap);
        paramMap.put("_duration", duration);
        // The failure case is always the fixed text "unzip fail", whatever the cause.
        paramMap.put("_case", "unzip fail");
        AdFacade.trackEvent("game_loadfail", paramMap);
    }

    public static void reportGaming(HashMap<String, Object> paramMap, int duration) {
        paramMap = withDefaults(paramMap);
        paramMap.put("_duration", duration);
        AdFacade.trackEvent("gaming", paramMap);
        // Falls back to "1" when the map has no game name, for example a caller map without that
        // key.
        String playName = (String) paramMap.get("game_name");
        if (playName == null) {
            playName = "1";
        }
        // Duration is taken in seconds and sent in milliseconds: 60 becomes 60000.
        AdFacade.trackEventWithDuration(AppBaseApp.cur(), "playtime", playName, duration * 1000);
    }

    public static void reportGamePause(HashMap<String, Object> paramMap, int duration) {
        paramMap = withDefaults(paramMap);
        paramMap.put("_duration", duration);
        AdFacade.trackEvent("game_pause", paramMap);
    }

    public static void reportLevelGaming(HashMap<String, Object> paramMap, int duration) {
        paramMap = withDefaults(paramMap);
        paramMap.put("_duration", duration);
        AdFacade.trackEvent("level_gaming", paramMap);
        // mode_level must be an Integer or absent; when it is absent the per-level total is left
        // unchanged.
        Integer level = (Integer) paramMap.get("mode_level");
        if (level != null) {
            addGameTime(level, duration);
        }
    }

    /**
     * 累加 level 的游戏时间
     */
    public static void addGameTime(int level, int time) {
        // Read, add, write: with 120 stored for level 3, adding 60 stores 180 under
        // APP_GAME_TIME_LEVEL_3.
        int totalTime = getGameTimeLevel(level) + time;
        AppPrefs.putInt2(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + level, totalTime);
    }

    /**
     * 获取 level 的游戏时间
     */
    public static int getGameTimeLevel(int level) {
        // Returns 0 when nothing has been stored for that level yet.
        return AppPrefs.getInt2(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + level, 0);
    }

    public static void reportGameComplete(HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        // The duration sent is the stored total for the level, which this method does not reset.
        Integer level = (Integer) paramMap.get("mode_level");
        if (level != null) {
            int time = getGameTimeLevel(level);
            paramMap.put("_duration", time);
        }
        AdFacade.trackEvent("game_complete", paramMap);
    }

    public static void reportPayClick(String sku) {
        HashMap<String, Object> paramMap = orDefaultParams(null);
        paramMap.put("sku", sku);
        AdFacade.trackEvent("pay_click", paramMap);
    }

    public static void reportPaySuccess(String sku) {
        HashMap<String, Object> paramMap = orDefaultParams(null);
        paramMap.put("sku", sku);
        AdFacade.trackEvent("pay_success", paramMap);
    }

    public static void reportPayFail(String sku) {
        HashMap<String, Object> paramMap = orDefaultParams(null);
        paramMap.put("sku", sku);
        AdFacade.trackEvent("pay_fail", paramMap);
    }

    public static void reportUiOpen(HashMap<String, Object> paramMap, String uiName, String parentUiName) {
        paramMap = withDefaults(paramMap);
        paramMap.put("ui_name", uiName);
        // ui_name_last is added only for a non-null, non-empty parent name.
        if (!TextUtils.isEmpty(parentUiName)) {
            paramMap.put("ui_name_last", parentUiName);
        }
        AdFacade.trackEvent("ui_open", paramMap);
    }

    public static void reportResDownloadStart(HashMap<String, Object> paramMap, String gameresName) {
        paramMap = orDefaultGame(paramMap);
        paramMap.put("gameres_name", gameresName);
        AdFacade.trackEvent("res_downloadstart", paramMap);
    }

    /**
     * Unlike the load-fail report, the failure case here comes from the caller.
     */
    public static void reportResDownloadFail(HashMap<String, Object> paramMap, String gameresName, int duration, String reason) {
        paramMap = orDefaultGame(paramMap);
        paramMap.put("gameres_name", gameresName);
        paramMap.put("_duration", duration);
        paramMap.put("_case", reason);
        AdFacade.trackEvent("res_downloadfail", paramMap);
    }

    public static void reportResDownloadOver(HashMap<String, Object> paramMap, String gameresName, int duration) {
        paramMap = orDefaultGame(paramMap);
        paramMap.put("gameres_name", gameresName);
        paramMap.put("_duration", duration);
        AdFacade.trackEvent("res_downloadover", paramMap);
    }

    /**
     * Each video report carries the video name alongside the usual game, mode and level fields.
     */
    public static void reportVideoClick(String videoName, HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        paramMap.put("video_name", videoName);
        AdFacade.trackEvent("video_click", paramMap);
    }

    public static void reportVideoSuccess(String videoName, HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        paramMap.put("video_name", videoName);
        AdFacade.trackEvent("video_success", paramMap);
    }

    public static void reportVideoFail(String videoName, HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        paramMap.put("video_name", videoName);
        AdFacade.trackEvent("video_fail", paramMap);
    }

    public static void reportVideoNoAds(String videoName, HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        paramMap.put("video_name", videoName);
        AdFacade.trackEvent("video_noAds", paramMap);
    }

    public static void reportVideoPlay(String videoName, HashMap<String, Object> paramMap) {
        paramMap = withDefaults(paramMap);
        paramMap.put("video_name", videoName);
        AdFacade.trackEvent("video_play", paramMap);
    }
}
