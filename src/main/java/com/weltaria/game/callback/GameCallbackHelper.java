/*
 * Abstract set of event callbacks and queries that a game-side dispatcher implements. getInstance
 * picks the concrete dispatcher from the app type reported by UserApp: the Cocos dispatcher for
 * Cocos game apps and GameCallbackDispatcher for every other type. It also records a platform
 * name, which logMessage puts in front of each message. Abstract methods must be implemented by
 * every subclass, while methods with bodies are optional overrides.
 */
package com.weltaria.game.callback;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;

import java.util.List;
import java.util.Map;

/**
 * Events given an empty body here are ones GameCallbackDispatcher does not answer; they do nothing.
 */
public abstract class GameCallbackHelper {
    private static String logTag = "COM-GameCallbackHelper";
    /**
     * Static and shared by all instances; it stays "Undefined" until the first getInstance call
     * and is overwritten on each call after that.
     */
    private static String platformName = "Undefined";

    public static GameCallbackHelper getInstance() {
        // The constant is on the left of equals, so a null app type takes the else branch instead
        // of throwing.
        if (AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            platformName = "Cocos";
            return CocosGameCallbackDispatcher.getInstance();
        } else {
            // Any non-Cocos app type string is used unchanged as the log prefix, so a type "X"
            // makes logMessage("ready") log "X ready".
            platformName = UserApp.getAppType();
            return GameCallbackDispatcher.getInstance();
        }
    }

    /**
     * Logs under the fixed tag, with the platform name from the most recent getInstance call and a
     * space put in front of the message.
     */
    protected void logMessage(String message){
        UserApp.LogD(logTag, platformName + " " + message);
    }

    /**
     * Has no default, so each subclass must state its own answer.
     */
    public abstract boolean isSupported();

    public abstract void onServerNoUiLoginUpdatePhoneMail(String state);

    public abstract void onLogout();

    public abstract void onGameStart();

    public abstract void onInterstitialClose();

    public abstract void onGameResult(int gameId, int rounds, String json);

    public abstract void onCertification(int result);

    public abstract void onGameOverBigAds(int result);

    public abstract void onRedeemGetCode(String code, String msg);

    public abstract void onLoginGetUserDataWithUserId(int code, String userId, String key, String info);

    /**
     * Optional hook: the empty body means a subclass that does not override it ignores the event.
     */
    public void onItemUsed(int itemId, String orderId) {
    }

    /**
     * Lists arrive as one map of string keys to string values per entry; onRankList and
     * onRecordList take the same shape.
     */
    public abstract void onItemList(List<Map<String, String>> items);

    public abstract void onLoginGetUserData(int code, String key, String info);

    public abstract void onGameServiceGetUserInfo(int code, String userInfo);

    public abstract void onRankList(List<Map<String, String>> ranks);

    public abstract void onLoginUploadUserData(int code, String key);

    public void onRewardClaimed(int success, String data) {
    }

    public abstract void onLoginGetUserInfo(String userInfo);

    public abstract void onSubmitScore(int mode, String score);

    public abstract void onServerLoginResult(int type);

    public abstract void onCheckTestMode(String code);

    public abstract void onMatchResult(int boardId, int pTeamId, String pTeamName);

    public abstract void onRecordEvent(String id, String name, String type, String orderId, long currency, String data);

    public abstract void onAdReady();

    public abstract void onAfterShareApp();

    public abstract void onBannerShow();

    public void onSessionChanged(int sessionId) {
    }

    public void onSakmonActionPointsChanged(int remain) {
    }

    public void onSceneChanged(int stageId) {
    }

    public void onStatusReport(int minutes, String userScores) {
    }

    public abstract void onServerLoginStateExit();

    public abstract void onServerLoginStateInvalid();

    public abstract void onFeedAdShow();

    public abstract void onScreenSizeChanged(int width, int height);

    public void onValueChanged(int key, int value) {
    }

    public abstract void onUserInfo(String data, String param);

    public abstract void onRedeemVerifyCode(String code, String msg);

    public abstract void onFileSelected(String path);

    public abstract void onServerNoUiLogin(String state);

    public abstract void onServerNoUiLoginUnBind(String state);

    public abstract void onImagePicked(String path);

    public void notifyAdShown(String adType) {
    }

    public abstract void onOnlineIsoCountryCode(String result);

    /**
     * The amount is a long, so large totals pass without int overflow.
     */
    public abstract void recordPurchase(String productName, String currency, String orderId, long amount);

    public abstract void onProductPurchased(int type, String orderId);

    public abstract void onExchangeCodeConfirm(String code, String msg);

    public abstract void onLoginResult(int code, String userInfo);

    public abstract void onLoginAppServer(int code, String userInfo);

    public abstract void onTaskStatus(int achievementId, String param);

    public abstract void onRedeemGetAllInfo(String code, String msg);

    public abstract void onLocationEvent(int userId, String param, String otherParam, String taskId, String param2, double param3, double param4);

    public abstract void onServerLoginUploadData(int code, String key);

    public abstract void onServerNoUiLogoutCancel(String state);

    public abstract void onServerNoUiLogout(String state);

    public abstract void onRankListQuery(int code, String result);

    public abstract void onCopyToSystemDcim(int status);

    public abstract void onLogEvent(String param);

    public abstract void onSensitiveWordChecked(String words);

    public abstract void onCameraAlbumPermission(boolean permission);

    public abstract void onServerLoginUserCenterClose();

    public void onLanguageChanged(int langId, String param) {
    }

    public void recordLoginEvent(int param, String param2) {
    }

    public void onGameEvent(int eventId, String data) {
    }

    public void onCommand(int command, String param) {
    }

    public abstract void onServerNoUiLoginGetUnionCode(String state);

    public abstract void onServerNoUiUploadCustomServerData(String state, String key);

    public abstract void onQRCodeCreated(String path);

    public abstract void onVideoWatched(int videoFlag);

    public abstract void onServerSelected(String param, String serverId);

    public void onScoreResult(int itemId, int isConfirmed, String param) {
    }

    public abstract void onServerLoginGetData(int code, String key, String value);

    public abstract void onLocationByIp(String code, String msg);

    public abstract void onInAppMsgUrl(String clickUrl);

    /**
     * This is one of the few abstract methods that return a value, and the only one returning a
     * String, so every subclass must produce the payload itself; the message code is narrowed to a
     * short.
     */
    public abstract String encryptPayload(String platformTag, String opCode, short msgCode);

    public abstract void onRecordList(List<Map<String, String>> items);

    public void onOrderCreatedWithId(String orderId) {
    }

    public abstract void onMessageEvent(String key, int param, String data);

    public abstract void onServerNoUiLoginAccountExit();

    public abstract void onServerLoginUserOver();

    public abstract void onServerNoUiLoginTokenInvalid();

    /**
     * These setters and reporters do nothing in the base class, so a subclass that does not
     * override them drops the values it is given.
     */
    public void setEnabled(boolean enabled) {
    }

    public void onStateChanged(boolean active) {
    }

    public void reportValue(String key, int value) {
    }

    public void reportEvent(String name, int code, String data) {
    }

    public void reportLongValue(int key, long value) {
    }

    /**
     * Query methods answer the caller directly instead of notifying. This one, getRemainingCount
     * and getChannelCode have no default and must be implemented.
     */
    public abstract int queryItemCount(int chapterId, String level);

    /**
     * Answers 0 for every key unless overridden, so a caller cannot tell an unknown key from a
     * stored zero.
     */
    public int queryValue(int key) {
        return 0;
    }

    public abstract int getRemainingCount(int chapterId);

    public abstract int getChannelCode();

    // ========== Answered by GameCallbackDispatcher ==========

    public abstract void onPhoneNumber(String paramString);

    public abstract void onServerNoUiLoginBind(String paramString);

    public abstract void onUserRankListQuery(int paramInt, String paramString);

    public abstract void onRankQuery(int paramInt, String paramString);

    public abstract void onRankDataAdded(int paramInt, String paramString);

    public abstract void setGpsMode(int paramInt1, int paramInt2, String paramString);

    public abstract void updateItemCount(int paramInt, String paramString);

    public abstract void onCountdown(String paramString, int paramInt);

    /**
     * Must be implemented, since the base class has no fallback state value.
     */
    public abstract int getGameState();

    public abstract void onInterstitialResult(int paramInt);

    /**
     * Reports a failed video together with a long action time, while onVideoWatched carries only
     * the video flag.
     */
    public abstract void onVideoFailed(int videoFlag, long actionTime);

    public abstract void onExchangeCodeVerify(String code, String msg);

    public abstract void onRedeemOffCode(String code, String msg);

    public abstract void onServerNoUiGetCustomServerData(String state, String key, String info);

    public abstract void setDebugMode(boolean paramBoolean);

    public abstract void onPhotoCameraAuthorization(int type, int result);

    public abstract void setVideoButtonStatus(int status);

    public abstract void onNeedCertification(int result);

    public abstract void onCertificationChecked(int result);

    /**
     * Overloads the no-argument onAfterShareApp. Both are abstract, so subclasses implement each,
     * and callers pick one by whether they pass a platform type.
     */
    public abstract void onAfterShareApp(int platType);

    // ========== Deprecated methods ==========

    @Deprecated
    public abstract void onVideoShow(int videoFlag);

    /**
     * Deprecated but empty, so subclasses may leave it alone; onVideoShow is deprecated as well
     * but stays abstract, so it still has to be implemented.
     */
    @Deprecated
    public void onLegacyScene(int score) {
    }
}
