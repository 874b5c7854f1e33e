/*
 * Static front for GDPR consent that looks up a GDPRProvider from DBTRouter on every call and
 * forwards to it. When no provider is registered, each method falls back to a fixed default
 * instead of failing. The two show methods complete the delegate with -1, 1 and a fixed message.
 * The queries default to allowing EEA data collection, engagement not satisfied, state code 0 and
 * location not in the EEA. Nothing is cached here, so a provider registered later is picked up on
 * the next call.
 */
package com.weltaria.common.consent;

import android.content.Context;

import com.dbt.annotation.router.DBTRouter;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.route.privacy.GDPRProvider;

public class GdprHelper {

    /**
     * Does nothing if no provider is registered; otherwise hands the context to the provider's own
     * setup.
     */
    public static void init(Context context) {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (gdprProvider != null) {
            gdprProvider.init(context);
        }
    }

    public static void showGdprInLauncher(Context context, NewGDPRDelegate gdprDelegate) {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        // With no provider the delegate, if present, is completed at once, so a launch flow that
        // waits on onComplete still moves on.
        if (gdprProvider == null) {
            if (gdprDelegate != null) {
                gdprDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }

        gdprProvider.showGDPRInLauncher(context, gdprDelegate);
    }

    /**
     * triggerLevel and triggerType pass through unchanged. The fallback is identical to the
     * launcher variant.
     */
    public static void showGdprInApp(Context context, int triggerLevel, final String triggerType, NewGDPRDelegate gdprDelegate) {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            if (gdprDelegate != null) {
                gdprDelegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }

        gdprProvider.showGDPRInApp(context, triggerLevel, triggerType, gdprDelegate);
    }


    // ---------------------------------------------
    // GDPR and EU Compliance
    // ---------------------------------------------

    public static boolean canCollectDataInEea(Context context) {
        // A missing provider yields true here, so collection is permitted by default.
        // isGdprEngagementSatisfied and isLocationInEeaOrUnknown default to false instead.
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            return true;
        }

        return gdprProvider.canCollectDataInEEA(context);
    }

    public static boolean isGdprEngagementSatisfied() {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            return false;
        }

        return gdprProvider.isSatisfiedGDPREngagement();
    }

    public static int getGdprStateCode(Context context) {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        // 0 is what callers see whenever no provider is registered.
        if (gdprProvider == null) {
            return 0;
        }

        return gdprProvider.getGDPRStateCode(context);
    }

    public static boolean isLocationInEeaOrUnknown() {
        GDPRProvider gdprProvider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (gdprProvider == null) {
            return false;
        }

        return gdprProvider.locationInEeaOrUnknown();
    }
}
