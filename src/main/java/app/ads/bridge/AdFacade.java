/*
 * Static entry point that forwards game-side requests to the ad, payment, statistics,
 * remote-config, consent, share and store helpers. Event reporting goes through trackEvent, which
 * logs the parameter map and then hands it to StatisticsManager. trackUiOpen and trackViewClick
 * each build a fresh map for it. Reward-video and VIP-purchase callbacks are not called here: they
 * are put into the shared DataStore under fixed keys. The review path and the CDN key both branch
 * on isDomesticLocation, which reads AppLocation from AppConfig.
 */
package app.ads.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.bridge.core.DataStore;

import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.util.Logger;
import com.weltaria.common.AppConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetConfig;
import com.weltaria.common.consent.GdprHelper;
import com.weltaria.common.consent.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.MarketHelper;
import com.weltaria.common.utils.UserTypeHelper;
import com.weltaria.game.helper.ShareHelper;
import com.tallara.common.statistic.StatisticsManager;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AdFacade {

    // trackOldEvent：上报旧版事件（eventId + label）。
    public static void trackOldEvent(Context context,String eventId, String label) {
        Logger.logWithTag("onOldEvent", "eventId:" + eventId +" label:" + label);
        StatisticsManager.onOldEvent(context,eventId,label);
    }

    // getConfigValue：group为空时使用"default"。
    public static String getConfigValue(String key, String group) {
        // group must not be null, because isEmpty() on null throws. An empty group becomes
        // "default", so getConfigValue("k", "") looks up key "k" in group "default".
        if (group.isEmpty()){
            group = "default";
        }
        return NetConfig.getInstance().getConfigValue(key, group);
    }

    // removeAds：设置去广告状态。
    public static void removeAds() {
        AdsManagerTemplateBase.setRemoveAdsStatic();
    }

    // openPrivacyPolicy：打开隐私政策页面。
    public static void openPrivacyPolicy(Activity activity) {
        PrivacyHelper.gotoPrivacyPolicyStatic(activity);
    }

    // trackUiOpen：上报ui_open事件，参数为ui_name。
    public static void trackUiOpen(String ui_name){
        HashMap<String, Object> hashMap = newParamMap();
        hashMap.put("ui_name",ui_name);
        trackEvent("ui_open",hashMap);
    }

    // isDomesticLocation：AppLocation配置为1时返回true。
    public static boolean isDomesticLocation(){
        // Any AppLocation other than 1 counts as not domestic, including a missing key, which
        // falls back to 0.
        return AppConfig.getInt("AppLocation",0) == 1;
    }

    // requestReview：isDomesticLocation()为true时应用内评价，否则按渠道跳转应用市场。
    public static void requestReview(Activity activity){
        if (isDomesticLocation()){
            launchInAppReview(activity);
        } else {
            openStorePage(activity);
        }
    }

    // showGdprDialog：调用GdprHelper.showGdprInApp(activity, 1, "", null)。
    public static void showGdprDialog(Activity activityContext) {
        GdprHelper.showGdprInApp(activityContext, 1, "", null);
    }

    // launchInAppReview：在UI线程通过反射调用DBTInAppReview.reviewToGooglePlay()。
    public static void launchInAppReview(Activity activity) {
        // The work is posted to the UI thread and runs later, so this method returns before the
        // review starts. The class is looked up by name at run time, and any lookup or invocation
        // failure is caught and only logged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> clazz = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                    Method method = clazz.getMethod("reviewToGooglePlay");
                    // invoke with a null target calls a static method. A reviewToGooglePlay that
                    // is not static would throw here and end in the catch block.
                    method.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                }
            }
        });
    }

    // showRewardVideo：播放激励视频，并以"afterVideo"为键保存回调。
    public static void showRewardVideo(Activity activity, int adPosId, IVideoPlayStatusCallback callback) {
        // The video is requested first, then the callback is stored under "afterVideo". A later
        // call replaces the earlier callback, so only the most recent one can be found under that
        // key.
        AdsManagerTemplate.getInstance().showVideo(activity, adPosId);
        DataStore.getInstance().put("afterVideo",callback);
    }

    // checkVideoButtonStatus：0-不允许播放视频，1-视频未就绪，2-视频已就绪。
    public static void checkVideoButtonStatus(IVideoButtonStatusCallback callback){
        // Three-way result. If video is not allowed, 0 is reported without checking readiness.
        // Readiness is checked against the app's main activity, not against a caller-supplied one.
        if (AdsManagerTemplateBase.isAllowShowVideo()) {
            if (AdsManagerTemplate.getInstance().isVideoReady(UserApp.curApp().getMainAct())) {
                callback.onVideoButtonStatus(2);
            } else {
                callback.onVideoButtonStatus(1);
            }
        } else {
            callback.onVideoButtonStatus(0);
        }
    }

    // hideBanner：隐藏Banner广告。
    public static void hideBanner() {
        AdsManagerTemplateBase.hideBannerStatic();
    }

    // buyVip：创建订单，并以三个回调键保存同一回调。
    public static void buyVip(String vipProductId,PayStatusCallback callback) {
        // The same callback object is stored under all three payment keys, so whichever key is
        // taken reaches this one object. Taking one key leaves the other two in place, and a
        // second buyVip replaces all three.
        PayManagerTemplate.newOrderInfoByGameStatic(vipProductId,"vip订阅");
        DataStore.getInstance().put("startNewOrderCallback",callback);
        DataStore.getInstance().put("platSucceedCallback",callback);
        DataStore.getInstance().put("payFailedCallback",callback);
    }

    // showInterstitial：adName为空时传""，立即展示插屏并返回true。
    public static boolean showInterstitial(Activity activity, String adName) {
        // Null and empty are both turned into "", so the ad manager never receives null from here.
        if (TextUtils.isEmpty(adName)) {
            adName = "";
        }
        AdsManagerTemplate.getInstance().showInterstitialAtOnce(adName);
        // Returns true on every call, whatever the ad manager did with the request.
        return true;
    }

    // shareStoreLink：以Google Play链接分享应用。
    public static void shareStoreLink(Context context,String text) {
        // The shared link is the Play listing address with the running app's package name appended
        // as the id value.
        String playMarketUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareApp(context, text, playMarketUrl);
    }

    /**
     * A new map for each event, so parameters from one report never carry over into another.
     */
    private static HashMap<String, Object> newParamMap() {
        return new HashMap<String, Object>();
    }
    

    // showFeedback：打开反馈页面。
    public static void showFeedback(Activity activity) {
        BaseActivityHelper.showFeedback(activity);
    }

    // isCommentHidden：APPVER_TYPE包含HIDDEN_COMMENT0时返回true。
    public static boolean isCommentHidden(Context context) {
        String apkApplication = Logger.getMetaData(context, "APPVER_TYPE");
        // Null or empty metadata counts as not hidden. Because contains is used, the marker may
        // sit anywhere in the value.
        return !TextUtils.isEmpty(apkApplication) && apkApplication.contains("HIDDEN_COMMENT0");
    }

    // isOldUser：对外isOldUser=非new user。
    public static boolean isOldUser() {
        // Inverts the new-user check for the current app and logs the result on every call.
        boolean oldUser = !UserTypeHelper.getInstance().isNewUser(UserApp.curApp());
        Logger.log("isOldUser:" + oldUser);
        return oldUser;
    }


    // getGameCdnDomain：根据isDomesticLocation()选用cdn-xjp/cdn-hz key。
    public static String getGameCdnDomain() {
        // A domestic location selects "cdn-xjp", any other selects "cdn-hz"; getCdnDomain then
        // resolves the domain and logs both steps.
        return getCdnDomain(isDomesticLocation() ? "cdn-xjp" : "cdn-hz");
    }

    // shareApp：调用ShareHelper.shareApp分享应用。
    public static void shareApp(Context context, String text, String url) {
        ShareHelper.shareApp(0, "", text, url, new String[]{""});
    }

    // openTermsOfService：打开服务条款页面。
    public static void openTermsOfService(Activity activity) {
        PrivacyHelper.gotoTermsServiceStatic(activity);
    }

    // isShareEnabled：读取ShowShare配置，默认true。
    public static boolean isShareEnabled() {
        // If the ShowShare setting is missing, sharing defaults to enabled.
        return AdsContantReader.getAdsContantValueBool("ShowShare", true);
    }

    // restoreProduct：调用PayManagerTemplate.restoreProductStatic恢复商品。
    public static String restoreProduct(String productId) {
        return PayManagerTemplate.restoreProductStatic(productId);
    }

    // trackEvent：上报事件及参数。
    public static void trackEvent(String eventId, HashMap<String, Object> paramList) {
        // paramList must be non-null, because toString() is called on it for the log line before
        // anything is reported.
        Logger.logWithTag("event", "eventId:" + eventId + " params:" + paramList.toString());
        StatisticsManager.onEvent(eventId,paramList);
    }

    // trackEventWithDuration：上报带时长的旧版事件。
    public static void trackEventWithDuration(Context context, String eventId, String label, int duration) {
        Logger.logWithTag("onOldEventDuration", "eventId:" + eventId + " label:" + label + " du:" + duration);
        // Passes a fixed count of 1 together with the duration.
        StatisticsManager.onOldEventDuration(context, eventId, label, 1, duration);
    }

    // isLocationInEeaOrUnknown：返回GdprHelper.isLocationInEeaOrUnknown()。
    public static boolean isLocationInEeaOrUnknown() {
        return GdprHelper.isLocationInEeaOrUnknown();
    }

    // setChannelId：设置渠道ID。
    public static void setChannelId(int channelId) {
        Logger.log("setChannelId:" + channelId);
        ChannelUtils.getInstance().setChannelId(channelId);
    }

    // getChannel：获取当前渠道。
    public static String getChannel() {
        // The channel is logged on every read, including the read made by openStorePage.
        String channel = ChannelUtils.getInstance().getChannel();
        Logger.log("getChannel:" + channel);
        return channel;
    }

    // getCdnDomain：按key获取CDN域名。
    public static String getCdnDomain(String key) {
        Logger.logWithTag("WeltariaProxy", "getGameCDNDomainStatic---key:" + key);
        String domain = NetConfig.getInstance().getCdnDomain(key);
        Logger.logWithTag("WeltariaProxy", "getGameCDNDomainStatic---result:" + domain);
        return domain;
    }

    // resetChannelIfOld：老用户时渠道ID设为-1。
    public static void resetChannelIfOld() {
        // Old users get channel -1 through setChannelId, which also logs it. New users keep their
        // current channel.
        if (isOldUser()) {
            setChannelId(-1);
        }
    }

    // showBanner：展示Banner广告。
    public static void showBanner(int adPosId, boolean isTop, int height) {
        AdsManagerTemplateBase.showBannerStatic(adPosId, isTop, height);
    }

    // getOnlineConfig：在线参数为空时返回defaultValue。
    public static String getOnlineConfig(Context context, String key, String defaultValue) {
        String configParams = BaseActivityHelper.getOnlineConfigParams(key);
        Logger.log("getOnlineConfigParams key:" + key + " result:" + configParams);
        // Null and empty online values both fall back to defaultValue. A non-empty online value is
        // always returned as it is.
        if (TextUtils.isEmpty(configParams)) {
            configParams = defaultValue;
        }
        return configParams;
    }


    // openStorePage：按当前渠道跳转应用市场。
    public static void openStorePage(Activity activity) {
        // The channel passed to the store helper comes from getChannel, so every store jump also
        // logs it.
        MarketHelper.openMarket(activity,  activity.getPackageName(), getChannel(), false);
    }


    // trackViewClick：上报view_click事件，参数为ui_name与click。
    public static void trackViewClick(String ui_name,String click){
        HashMap<String, Object> hashMap = newParamMap();
        hashMap.put("ui_name",ui_name);
        hashMap.put("click",click);
        trackEvent("view_click",hashMap);
    }
}
