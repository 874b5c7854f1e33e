package com.weltaria.route.redeem;

import com.dbt.annotation.router.IProvider;

/**
 * Router-provided redeem-code service; each call answers its callback once.
 */
public interface RedeemProvider extends IProvider {
    /**
     * oldIdentityId is sent with the code. Each call answers its callback once.
     */
    void redeemOffCode(String offcode, String oldIdentityId, RedeemCallback callback);

    void redeemGetAllInfo(RedeemCallback callback);

    void redeemVerifyCode(String offcode, RedeemCallback callback);

    void redeemGetCode(String productId, RedeemCallback callback);
}
