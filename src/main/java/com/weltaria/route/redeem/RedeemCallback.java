package com.weltaria.route.redeem;

/**
 * 兑换服务的结果：code 为 "0" 表示成功，msg 为结果内容或失败原因。
 */
public interface RedeemCallback {
    /**
     * Called once per request. code and msg are passed to the game unchanged.
     */
    void onResult(String code, String msg);
}
