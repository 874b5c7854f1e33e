/*
 * Relays platform events into the game. Most overrides log a line, pack their arguments into a new
 * HashMap under fixed keys, and pass that map with an action name to callbackByMap. callbackByMap
 * casts ActivityHolder's current activity to MainGameAct and calls commonCallbackByMap, while list
 * results take the matching callbackByList path. The game tells events apart only by action name
 * and key set, so those strings are the contract, and several differ from the name of the method
 * that sends them. A number of overrides do nothing or return fixed values, and the single
 * instance is created lazily under double-checked locking.
 */
package com.weltaria.game.callback;

import com.weltaria.common.act.v2.ActivityHolder;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The private constructor means the only instance comes from getInstance.
 */
public class GameCallbackDispatcher extends GameCallbackHelper {
    private GameCallbackDispatcher() {
    }

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * built object rather than a partly published reference.
     */
    private volatile static GameCallbackDispatcher instance;

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GameCallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (GameCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new GameCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Static and stateless: each call looks up the activity that is current at that moment, so
     * events go to whichever activity is in front. That activity must be a MainGameAct, or the
     * cast throws ClassCastException. The list is handed over as received, with no wrapping or
     * logging.
     */
    public static void callbackByList(String action, List<Map<String, String>> listMaps) {
        ((MainGameAct) ActivityHolder.getInstance().getCurrentActivity()).commonCallbackByList(action, listMaps);
    }

    /**
     * Map counterpart of callbackByList, with the same lookup and cast. Map values are mixed boxed
     * types (Integer, Long, Double, Boolean, String), so the receiving side must read each key
     * with the type its sender put there.
     */
    public static void callbackByMap(String action, HashMap<String, Object> paramMap) {
        ((MainGameAct) ActivityHolder.getInstance().getCurrentActivity()).commonCallbackByMap(action, paramMap);
    }

    /**
     * Only logs a fixed message; the three arguments are ignored and no action reaches the game.
     */
    @Override
    public void onGameResult(int paramInt1, int paramInt2, String paramString) {
        logMessage("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * No-op, like the other empty overrides in this class: the game receives no action for these
     * events.
     */
    @Override
    public void onPhoneNumber(String paramString) {
    }

    /**
     * Events that carry no data still send a new empty map, not null, as every map-based sender
     * here does, so only the action name tells the game what happened.
     */
    @Override
    public void onServerLoginUserOver() {
        logMessage("serverLoginUserOverCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverLoginUserOverCallBack", paramMap);
    }

    @Override
    public void onBannerShow() {
        logMessage("onBannerShow");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("onBannerShow", paramMap);
    }

    @Override
    public void onFeedAdShow() {
        logMessage("onFeedAdShow");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("onFeedAdShow", paramMap);
    }

    @Override
    public void onServerNoUiLoginAccountExit() {
        logMessage("serverNoUiLoginAccountExitCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverNoUiLoginAccountExitCallBack", paramMap);
    }

    /**
     * The no-UI login family (login, logout, logout cancel, bind, unbind, phone/mail update, union
     * code) forwards its single string under the key state, so the game reads the same key across
     * all of them.
     */
    @Override
    public void onServerNoUiLoginUpdatePhoneMail(String paramString) {
        logMessage("serverNoUiLoginUpdatePhoneMailCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLoginUpdatePhoneMailCallBack", paramMap);
    }

    @Override
    public void onServerNoUiLoginBind(String paramString) {
        logMessage("serverNoUiLoginBindCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLoginBindCallBack", paramMap);
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onGameStart() {
    }

    @Override
    public void onAdReady() {
    }

    /**
     * Empty payload; the game reacts to the action name alone.
     */
    @Override
    public void onServerNoUiLoginTokenInvalid() {
        logMessage("serverNoUiLoginTokenInvalidCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverNoUiLoginTokenInvalidCallBack", paramMap);
    }

    /**
     * Sends payFailedCallback, with orderId taken from the first argument and msg from the second.
     * The game matches on this action string, not on the method name. For example, ("A1",
     * "timeout") yields {orderId=A1, msg=timeout}.
     */
    @Override
    public void onServerSelected(String paramString1, String paramString2) {
        logMessage("payFailedCallback, orderId:" + paramString1 + ",erroMsg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("payFailedCallback", paramMap);
    }

    /**
     * The rank-list senders all put code as a boxed Integer and result as the raw string, and
     * differ only in action name. For example, (0, "ok") yields {code=0, result=ok} under
     * ranklistQueryUserRankListCallback.
     */
    @Override
    public void onUserRankListQuery(int paramInt, String paramString) {
        logMessage("ranklistQueryUserRankListCallback, code:" + paramInt + ",result:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("result", paramString);
        callbackByMap("ranklistQueryUserRankListCallback", paramMap);
    }

    @Override
    public void onRankQuery(int paramInt, String paramString) {
        logMessage("ranklistQueryRankCallback, code:" + paramInt + ",result:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("result", paramString);
        callbackByMap("ranklistQueryRankCallback", paramMap);
    }

    @Override
    public void onRankDataAdded(int paramInt, String paramString) {
        logMessage("ranklistAddRankDataCallback, code:" + paramInt + ",result:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("result", paramString);
        callbackByMap("ranklistAddRankDataCallback", paramMap);
    }

    /**
     * Passes the list straight to callbackByList under startRestoreStaticCallback. onRecordList
     * and onItemList do the same under getFixOrdersByPlatCallback and
     * getFailedOrdersByPlatCallback.
     */
    @Override
    public void onRankList(List<Map<String, String>> paramList) {
        callbackByList("startRestoreStaticCallback", paramList);
    }

    @Override
    public void onRecordList(List<Map<String, String>> paramList) {
        callbackByList("getFixOrdersByPlatCallback", paramList);
    }

    /**
     * Returns true with no check of device or state.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Fixed at 0, independent of any state.
     */
    @Override
    public int getChannelCode() {
        return 0;
    }

    /**
     * Ignores all three arguments and returns an empty string.
     */
    @Override
    public String encryptPayload(String paramString1, String paramString2, short paramShort) {
        return "";
    }

    /**
     * Logs only the long argument; the five strings go unused and nothing is forwarded.
     */
    @Override
    public void onRecordEvent(String paramString1, String paramString2, String paramString3, String paramString4, long paramLong, String paramString5) {
        logMessage("Pay finishDate:" + paramLong);
    }

    @Override
    public void setGpsMode(int paramInt1, int paramInt2, String paramString) {
    }

    @Override
    public void onSubmitScore(int paramInt, String paramString) {
    }

    @Override
    public void onTaskStatus(int paramInt, String paramString) {
    }

    @Override
    public void recordPurchase(String paramString1, String paramString2, String paramString3, long paramLong) {
    }

    @Override
    public void onMatchResult(int paramInt1, int paramInt2, String paramString) {
    }

    @Override
    public void updateItemCount(int paramInt, String paramString) {
    }

    /**
     * Like getRemainingCount and getGameState, returns 0 whatever the input, so callers cannot
     * tell a real zero from this default.
     */
    @Override
    public int queryItemCount(int paramInt, String paramString) {
        return 0;
    }

    @Override
    public void onCountdown(String paramString, int paramInt) {
    }

    @Override
    public int getRemainingCount(int paramInt) {
        return 0;
    }

    @Override
    public int getGameState() {
        return 0;
    }

    @Override
    public void onProductPurchased(int paramInt, String paramString) {
    }

    /**
     * Sends loginCallback with code as an Integer and userInfo as the given string. The userInfo
     * key also appears in loginAppServerCallback, gameServiceGetUserInfoCallback and
     * loginGetUserInfoCallback payloads.
     */
    @Override
    public void onLoginResult(int paramInt, String paramString) {
        logMessage("游戏登入回调, code:" + paramInt + ",userInfo:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("userInfo", paramString);
        callbackByMap("loginCallback", paramMap);
    }

    @Override
    public void onLoginGetUserDataWithUserId(int paramInt, String paramString1, String paramString2, String paramString3) {
        logMessage("loginGetUserDataCallback, code:" + paramInt + ",userId:" + paramString1 + ",key:" + paramString2 + ",info:" + paramString3);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("userId", paramString1);
        paramMap.put("key", paramString2);
        paramMap.put("info", paramString3);
        // The action carries a "WithUserId" suffix, unlike onLoginGetUserData, which sends
        // "loginGetUserDataCallback" without "userId". The game tells the two shapes apart by
        // action name.
        callbackByMap("loginGetUserDataWithUserIdCallback", paramMap);
    }

    /**
     * Sends startNewOrderCallback; the single argument becomes orderId.
     */
    @Override
    public void onLogEvent(String paramString) {
        logMessage("startNewOrderCallback, orderId:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", paramString);
        callbackByMap("startNewOrderCallback", paramMap);
    }

    /**
     * Same code and userInfo shape as loginCallback, but under loginAppServerCallback.
     */
    @Override
    public void onLoginAppServer(int paramInt, String paramString) {
        logMessage("loginAppServerCallback, code:" + paramInt + ",userInfo:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("userInfo", paramString);
        callbackByMap("loginAppServerCallback", paramMap);
    }

    /**
     * Sends platSucceedCallback: the first argument becomes orderId, the second json.
     */
    @Override
    public void onUserInfo(String paramString1, String paramString2) {
        logMessage("platSucceedCallback, orderId:" + paramString1 + ",json:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", paramString1);
        paramMap.put("json", paramString2);
        callbackByMap("platSucceedCallback", paramMap);
    }

    @Override
    public void onServerNoUiLogout(String paramString) {
        logMessage("serverNoUiLogoutCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLogoutCallBack", paramMap);
    }

    /**
     * Sends getSubscriptionResultCallBack with pProductID and expiresDate as strings and iStatue
     * as a boxed Integer. The key spellings must match the game's handler exactly.
     */
    @Override
    public void onMessageEvent(String paramString1, int paramInt, String paramString2) {
        logMessage("getSubscriptionResultCallBack, pProductID:" + paramString1 + ",iStatue:" + paramInt + ",expiresDate:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("pProductID", paramString1);
        paramMap.put("iStatue", paramInt);
        paramMap.put("expiresDate", paramString2);
        callbackByMap("getSubscriptionResultCallBack", paramMap);
    }

    /**
     * The action sent is showInterstitialClose, without the Callback suffix that appears in the
     * log text, so the game must register that exact string.
     */
    @Override
    public void onInterstitialClose() {
        logMessage("插屏广告关闭回调 showInterstitialCloseCallback");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("showInterstitialClose", paramMap);
    }

    /**
     * Stamps actionTime with System.currentTimeMillis at dispatch, so it records when this method
     * ran. A result of 1 produces {result=1, actionTime=now}, with actionTime boxed as a Long.
     */
    @Override
    public void onInterstitialResult(int paramInt) {
        logMessage("插屏广告展示回调 showInterstitialResultCallback---result:" + paramInt);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramInt);
        paramMap.put("actionTime", System.currentTimeMillis());
        callbackByMap("showInterstitialResult", paramMap);
    }

    /**
     * The login string goes under state, like the rest of the no-UI login family.
     */
    @Override
    public void onServerNoUiLogin(String paramString) {
        logMessage("serverNoUiLoginCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLoginCallBack", paramMap);
    }

    /**
     * Seven fields go in as mixed types: code as an Integer, the four place names as Strings, and
     * lat and lng as Doubles. A call ending in (1.5, -2.25) yields lat=1.5 and lng=-2.25 as boxed
     * doubles.
     */
    @Override
    public void onLocationEvent(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        logMessage("locationCallback, code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", code);
        paramMap.put("country", country);
        paramMap.put("state", state);
        paramMap.put("city", city);
        paramMap.put("subLocality", subLocality);
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        callbackByMap("locationCallback", paramMap);
    }

    /**
     * code as an Integer and userInfo as a String, under gameServiceGetUserInfoCallback.
     */
    @Override
    public void onGameServiceGetUserInfo(int paramInt, String paramString) {
        logMessage("gameServiceGetUserInfoCallback---code:" + paramInt + ",userInfo:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("userInfo", paramString);
        callbackByMap("gameServiceGetUserInfoCallback", paramMap);
    }

    /**
     * Delegates to onAfterVideo with result fixed at 0, passing the caller's long through as
     * actionTime. For (3, 500L) the game gets afterVideo with videoFlag=3, result=0 and
     * actionTime=500.
     */
    @Override
    public void onVideoFailed(int paramInt, long paramLong) {
        onAfterVideo(paramInt, 0, paramLong);
    }

    /**
     * Carries only userInfo, with no code, unlike the other userInfo senders.
     */
    @Override
    public void onLoginGetUserInfo(String paramString) {
        logMessage("loginGetUserInfoCallback---userInfo:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("userInfo", paramString);
        callbackByMap("loginGetUserInfoCallback", paramMap);
    }

    /**
     * Sends createQRcodeCallback with the generated path under path.
     */
    @Override
    public void onQRCodeCreated(String paramString) {
        logMessage("获取二维码的回调, path:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("path", paramString);
        callbackByMap("createQRcodeCallback", paramMap);
    }

    /**
     * Unlike most senders, this logs nothing; the string goes in under result.
     */
    @Override
    public void onOnlineIsoCountryCode(String paramString) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramString);
        callbackByMap("OnlineIsoCountryCodeCallback", paramMap);
    }

    /**
     * Here code holds the String argument, not an int. The type under code therefore differs
     * between actions: the exchange, redeem and locationByIp senders also use a String, while the
     * login and rank senders use an Integer.
     */
    @Override
    public void onCheckTestMode(String paramString) {
        logMessage("checkTestModeCallback---code:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString);
        callbackByMap("checkTestModeCallback", paramMap);
    }

    /**
     * Sends serverLoginStateInvalidCallBack with an empty map.
     */
    @Override
    public void onServerLoginStateInvalid() {
        logMessage("serverLoginResultCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverLoginStateInvalidCallBack", paramMap);
    }

    @Override
    public void onVideoWatched(int paramInt) {
        // Fixes the result at 1 and sends no actionTime. Compare onVideoFailed, which sends
        // result 0 together with a timestamp on the same "afterVideo" action.
        onAfterVideoShow(paramInt, 1);
    }

    /**
     * Empty payload under serverLoginStateExitCallBack.
     */
    @Override
    public void onServerLoginStateExit() {
        logMessage("serverLoginStateExitCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverLoginStateExitCallBack", paramMap);
    }

    /**
     * code as an Integer, key and value as Strings. Compare serverLoginUploadDataCallBack, which
     * carries only code and key.
     */
    @Override
    public void onServerLoginGetData(int paramInt, String paramString1, String paramString2) {
        logMessage("serverLoginGetDataCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("key", paramString1);
        paramMap.put("value", paramString2);
        callbackByMap("serverLoginGetDataCallBack", paramMap);
    }

    /**
     * The first argument becomes state and the second key. onServerNoUiGetCustomServerData adds a
     * third argument as info.
     */
    @Override
    public void onServerNoUiUploadCustomServerData(String paramString1, String paramString2) {
        logMessage("serverNoUiUploadCustomServerDataCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString1);
        paramMap.put("key", paramString2);
        callbackByMap("serverNoUiUploadCustomServerDataCallBack", paramMap);
    }

    @Override
    public void onServerLoginUploadData(int paramInt, String paramString) {
        logMessage("serverLoginUploadDataCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("key", paramString);
        callbackByMap("serverLoginUploadDataCallBack", paramMap);
    }

    /**
     * Forwards the int as type.
     */
    @Override
    public void onServerLoginResult(int paramInt) {
        logMessage("serverLoginResultCallBack---type:" + paramInt);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", paramInt);
        callbackByMap("serverLoginResultCallBack", paramMap);
    }

    /**
     * No log line; the int goes under result for certificationCallback.
     */
    @Override
    public void onCertification(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramInt);
        callbackByMap("certificationCallback", paramMap);
    }

    /**
     * Public helper, not an override, that builds the afterVideo payload including actionTime.
     * onVideoFailed reaches the game through it.
     */
    public void onAfterVideo(int paramInt1, int paramInt2, long actionTime) {
        logMessage("视频播放回调, videoFlag:" + paramInt1 + ",result:" + paramInt2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("videoFlag", paramInt1);
        paramMap.put("result", paramInt2);
        paramMap.put("actionTime", actionTime);
        callbackByMap("afterVideo", paramMap);
    }

    /**
     * Despite the set prefix, this sends setInAppMsgUrl to the game with the URL under clickUrl
     * and stores nothing.
     */
    @Override
    public void onInAppMsgUrl(String paramString) {
        logMessage("setInAppMsgUrl---clickUrl:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("clickUrl", paramString);
        callbackByMap("setInAppMsgUrl", paramMap);
    }

    /**
     * The exchange-code and redeem-code methods share one shape: both arguments are Strings placed
     * under code and msg, and only the action name differs.
     */
    @Override
    public void onExchangeCodeVerify(String paramString1, String paramString2) {
        logMessage("exchangeCodeVerifyCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("exchangeCodeVerifyCallback", paramMap);
    }

    @Override
    public void onRedeemOffCode(String paramString1, String paramString2) {
        logMessage("redeemOffCodeCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("redeemOffCodeCallback", paramMap);
    }

    /**
     * The union code result goes under state.
     */
    @Override
    public void onServerNoUiLoginGetUnionCode(String paramString) {
        logMessage("serverNoUiLoginGetUnionCodeCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLoginGetUnionCodeCallBack", paramMap);
    }

    /**
     * The three strings go in order under state, key and info.
     */
    @Override
    public void onServerNoUiGetCustomServerData(String paramString1, String paramString2, String paramString3) {
        logMessage("serverNoUiGetCustomServerDataCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString1);
        paramMap.put("key", paramString2);
        paramMap.put("info", paramString3);
        callbackByMap("serverNoUiGetCustomServerDataCallBack", paramMap);
    }

    @Override
    public void onServerNoUiLoginUnBind(String paramString) {
        logMessage("serverNoUiLoginUnBindCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLoginUnBindCallBack", paramMap);
    }

    /**
     * Sends imagePickCallback with the path as received.
     */
    @Override
    public void onImagePicked(String paramString) {
        logMessage("图片相册和拍照获取成功的回调, path:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("path", paramString);
        callbackByMap("imagePickCallback", paramMap);
    }

    /**
     * Same code and result shape as the other rank senders, under ranklistQueryRankListCallback.
     */
    @Override
    public void onRankListQuery(int paramInt, String paramString) {
        logMessage("ranklistQueryRankListCallback, code:" + paramInt + ",result:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("result", paramString);
        callbackByMap("ranklistQueryRankListCallback", paramMap);
    }

    /**
     * Same list pass-through as onRankList, under getFailedOrdersByPlatCallback.
     */
    @Override
    public void onItemList(List<Map<String, String>> paramList) {
        callbackByList("getFailedOrdersByPlatCallback", paramList);
    }

    /**
     * The first int becomes width and the second height, so swapped arguments would reach the game
     * swapped. For example, (1080, 1920) yields {width=1080, height=1920}.
     */
    @Override
    public void onScreenSizeChanged(int paramInt1, int paramInt2) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("width", paramInt1);
        paramMap.put("height", paramInt2);
        callbackByMap("notifyScreenSizeChanged", paramMap);
    }

    /**
     * Only logs a fixed message; the flag is ignored.
     */
    @Override
    public void setDebugMode(boolean paramBoolean) {
        logMessage("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * The boolean goes in boxed under permission.
     */
    @Override
    public void onCameraAlbumPermission(boolean paramBoolean) {
        logMessage("图片相册和拍照获取成功的回调, permission:" + paramBoolean);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("permission", paramBoolean);
        callbackByMap("cameraAlbumPermissionCallback", paramMap);
    }

    /**
     * The first int becomes type and the second result, under
     * showPhotoCameraAuthorizationCallback.
     */
    @Override
    public void onPhotoCameraAuthorization(int paramInt1, int paramInt2) {
        logMessage("图片相册和拍照获取成功的回调, type:" + paramInt1 + "result:" + paramInt2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("type", paramInt1);
        paramMap.put("result", paramInt2);
        callbackByMap("showPhotoCameraAuthorizationCallback", paramMap);
    }

    /**
     * Empty payload under serverLoginUserCenterCloseCallBack.
     */
    @Override
    public void onServerLoginUserCenterClose() {
        logMessage("serverLoginUserCenterCloseCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        callbackByMap("serverLoginUserCenterCloseCallBack", paramMap);
    }

    /**
     * Despite the set prefix, this forwards status to the game under setVideoButtonStatus rather
     * than storing anything.
     */
    @Override
    public void setVideoButtonStatus(int paramInt) {
        logMessage("设置激励视频按钮状态, status:" + paramInt);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("status", paramInt);
        callbackByMap("setVideoButtonStatus", paramMap);
    }

    /**
     * The cancel state goes under state.
     */
    @Override
    public void onServerNoUiLogoutCancel(String paramString) {
        logMessage("serverNoUiLogoutCancelCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("state", paramString);
        callbackByMap("serverNoUiLogoutCancelCallBack", paramMap);
    }

    /**
     * code as an Integer and key as a String, the same key set as serverLoginUploadDataCallBack
     * but under a different action.
     */
    @Override
    public void onLoginUploadUserData(int paramInt, String paramString) {
        logMessage("loginUploadUserDataCallback, code:" + paramInt + ",key:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("key", paramString);
        callbackByMap("loginUploadUserDataCallback", paramMap);
    }

    /**
     * Writes no log line for this event.
     */
    @Override
    @Deprecated
    public void onNeedCertification(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramInt);
        // Sends "needCertificationCallback". It shares the "result" key with onCertification and
        // onCertificationChecked, but each of those uses its own action name.
        callbackByMap("needCertificationCallback", paramMap);
    }

    /**
     * Redeem-code shape: code and msg as Strings.
     */
    @Override
    public void onRedeemGetCode(String paramString1, String paramString2) {
        logMessage("redeemGetCodeCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("redeemGetCodeCallback", paramMap);
    }

    /**
     * Sends copy2SystemDCIMCallback with the int as status and writes no log line.
     */
    @Override
    public void onCopyToSystemDcim(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("status", paramInt);
        callbackByMap("copy2SystemDCIMCallback", paramMap);
    }

    /**
     * The checked word is forwarded under word.
     */
    @Override
    public void onSensitiveWordChecked(String paramString) {
        logMessage("checkSensitiveWordCallback---word:" + paramString);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("word", paramString);
        callbackByMap("checkSensitiveWordCallback", paramMap);
    }

    @Override
    public void onLocationByIp(String paramString1, String paramString2) {
        logMessage("locationByIpCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("locationByIpCallback", paramMap);
    }

    /**
     * Sends checkCertificationedCallback and writes no log line.
     */
    @Override
    public void onCertificationChecked(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramInt);
        callbackByMap("checkCertificationedCallback", paramMap);
    }

    /**
     * Sends serverFileSelectorCallBack with the selected path under path.
     */
    @Override
    public void onFileSelected(String paramString) {
        logMessage("serverFileSelectorCallBack");
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("path", paramString);
        callbackByMap("serverFileSelectorCallBack", paramMap);
    }

    /**
     * Redeem-code shape again, under redeemGetAllInfoCallback.
     */
    @Override
    public void onRedeemGetAllInfo(String paramString1, String paramString2) {
        logMessage("redeemGetAllInfoCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("redeemGetAllInfoCallback", paramMap);
    }

    /**
     * code as an Integer, key and info as Strings.
     */
    @Override
    public void onLoginGetUserData(int paramInt, String paramString1, String paramString2) {
        logMessage("loginGetUserDataCallback, code:" + paramInt + ",key:" + paramString1 + ",info:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramInt);
        paramMap.put("key", paramString1);
        paramMap.put("info", paramString2);
        callbackByMap("loginGetUserDataCallback", paramMap);
    }

    @Override
    public void onAfterShareApp() {
        logMessage("好评回调了");
        HashMap<String, Object> paramMap = new HashMap<>();
        // Sends "afterShareApp" with an empty map. onAfterShareApp(int) sends the same action carrying
        // "platType", so handlers must treat "platType" as optional.
        callbackByMap("afterShareApp", paramMap);
    }

    /**
     * Sends videoShow with actionTime taken at dispatch, so each call carries its own timestamp.
     */
    @Override
    @Deprecated
    public void onVideoShow(int paramInt) {
        logMessage("视频展示回调, videoFlag:" + paramInt);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("videoFlag", paramInt);
        paramMap.put("actionTime", System.currentTimeMillis());
        callbackByMap("videoShow", paramMap);
    }

    /**
     * Public helper, not an override, used by onVideoWatched. It builds afterVideo with only
     * videoFlag and result, so for (2, 1) the game gets {videoFlag=2, result=1}.
     */
    public void onAfterVideoShow(int paramInt1, int paramInt2) {
        logMessage("视频播放回调, videoFlag:" + paramInt1 + ",result:" + paramInt2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("videoFlag", paramInt1);
        paramMap.put("result", paramInt2);
        callbackByMap("afterVideo", paramMap);
    }

    @Override
    public void onAfterShareApp(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("platType", paramInt);
        // Same action as onAfterShareApp(), but with "platType" set from the argument.
        callbackByMap("afterShareApp", paramMap);
    }

    /**
     * Sends requestGameOverBigAdsCallback with the int under result and writes no log line.
     */
    @Override
    public void onGameOverBigAds(int paramInt) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("result", paramInt);
        callbackByMap("requestGameOverBigAdsCallback", paramMap);
    }

    /**
     * Redeem-code shape under redeemVerifyCodeCallback.
     */
    @Override
    public void onRedeemVerifyCode(String paramString1, String paramString2) {
        logMessage("redeemVerifyCodeCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("redeemVerifyCodeCallback", paramMap);
    }

    /**
     * Exchange-code shape under exchangeCodeConfirmCallback, the pair to
     * exchangeCodeVerifyCallback.
     */
    @Override
    public void onExchangeCodeConfirm(String paramString1, String paramString2) {
        logMessage("exchangeCodeConfirmCallback---code:" + paramString1 + ",msg:" + paramString2);
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("code", paramString1);
        paramMap.put("msg", paramString2);
        callbackByMap("exchangeCodeConfirmCallback", paramMap);
    }
}
