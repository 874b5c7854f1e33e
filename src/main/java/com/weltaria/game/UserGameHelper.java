/*
 * Entry points the game calls for the sensitive-word check, redeem-code operations and
 * file-selection results. Each request method hands its input to a routed provider or to
 * RedeemHelper. It then passes the answer unchanged to the matching GameCallbackHelper method,
 * which delivers it to the game.
 */
package com.weltaria.game;

import com.dbt.annotation.router.DBTRouter;
import com.weltaria.common.redeem.RedeemHelper;
import com.weltaria.game.callback.GameCallbackHelper;
import com.weltaria.route.redeem.RedeemCallback;
import com.weltaria.route.sensitiveword.SensitiveWordProvider;

import app.ads.bridge.DataCallback;

/**
 * 游戏侧的 SDK 入口：敏感词、兑换码与文件选择；结果经 GameCallbackHelper 以各自的动作名交给游戏。
 */
public class UserGameHelper {

    /**
     * 文件选择结果：分发器以 serverFileSelectorCallBack（键 path）交给主 Activity。
     */
    public static void serverFileSelectorCallBack(String path) {
        // Starts no request; the picked path is only forwarded.
        GameCallbackHelper.getInstance().onFileSelected(path);
    }

    /**
     * 敏感词检查：结果（逗号分隔的敏感词，没有时为 null）为 checkSensitiveWordCallback（键 word）。
     */
    public static void checkSensitiveWord(String text) {
        // The provider is looked up through DBTRouter on every call. The words string reaches
        // onSensitiveWordChecked unchanged.
        DBTRouter.getInstance().getSingleProvider(SensitiveWordProvider.class).getSensitiveWordByUrl(text, new DataCallback<String>() {
            @Override
            public void onResult(String words) {
                GameCallbackHelper.getInstance().onSensitiveWordChecked(words);
            }
        });
    }

    /**
     * 兑换码核销：redeemOffCodeCallback（键 code、msg）。
     */
    public static void redeemOffCode(String offcode, String oldIdentityId) {
        // Both the code and the old identity id go to RedeemHelper. The code and msg of the answer
        // are forwarded as they are.
        RedeemHelper.redeemOffCode(offcode, oldIdentityId, new RedeemCallback() {
            @Override
            public void onResult(String code, String msg) {
                GameCallbackHelper.getInstance().onRedeemOffCode(code, msg);
            }
        });
    }

    /**
     * 已兑换的全部信息：redeemGetAllInfoCallback（键 code、msg）。
     */
    public static void getAllRedeemInfo() {
        // Takes no input; the answer goes to onRedeemGetAllInfo.
        RedeemHelper.getAllRedeemInfo(new RedeemCallback() {
            @Override
            public void onResult(String code, String msg) {
                GameCallbackHelper.getInstance().onRedeemGetAllInfo(code, msg);
            }
        });
    }

    /**
     * 兑换码校验：redeemVerifyCodeCallback（键 code、msg）。
     */
    public static void verifyRedeemCode(String offcode) {
        // The answer goes to onRedeemVerifyCode.
        RedeemHelper.verifyRedeemCode(offcode, new RedeemCallback() {
            @Override
            public void onResult(String code, String msg) {
                GameCallbackHelper.getInstance().onRedeemVerifyCode(code, msg);
            }
        });
    }

    /**
     * 取商品的兑换码：redeemGetCodeCallback（键 code、msg）。
     */
    public static void getRedeemCode(String productId) {
        // The answer goes to onRedeemGetCode.
        RedeemHelper.getRedeemCode(productId, new RedeemCallback() {
            @Override
            public void onResult(String code, String msg) {
                GameCallbackHelper.getInstance().onRedeemGetCode(code, msg);
            }
        });
    }
}
