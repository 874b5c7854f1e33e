/*
 * Forwards redemption-code operations to the RedeemProvider looked up from DBTRouter: redeeming,
 * verifying, listing all redeem info and getting a code for a product. When no provider is
 * registered the call does nothing and the callback is not invoked, so callers should not wait on
 * it.
 */
package com.weltaria.common.redeem;

import com.dbt.annotation.router.DBTRouter;
import com.weltaria.route.redeem.RedeemCallback;
import com.weltaria.route.redeem.RedeemProvider;

public class RedeemHelper {

    /**
     * 兑换码核销，交由路由中的兑换服务处理
     */
    public static void redeemOffCode(String offcode, String oldIdentityId, RedeemCallback callback) {
        // The provider is looked up again on every call and is not cached, so a provider
        // registered later is picked up.
        RedeemProvider provider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemOffCode(offcode, oldIdentityId, callback);
        }
    }

    public static void getAllRedeemInfo(RedeemCallback callback) {
        RedeemProvider provider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetAllInfo(callback);
        }
    }

    public static void verifyRedeemCode(String offcode, RedeemCallback callback) {
        RedeemProvider provider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemVerifyCode(offcode, callback);
        }
    }

    public static void getRedeemCode(String productId, RedeemCallback callback) {
        RedeemProvider provider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (provider != null) {
            provider.redeemGetCode(productId, callback);
        }
    }


}
