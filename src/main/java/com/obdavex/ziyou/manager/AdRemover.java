/*
 * Tracks whether the ad-removal product is owned. A stored preference is the lasting record and an
 * in-memory flag caches it. A purchase goes through PayOrderManager. On success, or on restore,
 * unlockLocally writes the preference, posts a Token event on the default EventBus and tells
 * AdFacade to remove ads. Callers learn the outcome through an optional DataCallback and a short
 * toast.
 */
package com.obdavex.ziyou.manager;

import android.text.TextUtils;
import android.widget.Toast;

import com.obdavex.data.image.PrefsUtils;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.model.Token;
import com.weltaria.app.base.AppBaseApp;

import org.greenrobot.eventbus.EventBus;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;
import app.ads.bridge.PayResultCallback;
import app.ads.bridge.core.PayOrderManager;

public class AdRemover {
    private static AdRemover instance;
    /**
     * Once set to true it stays true for the life of the process, because isAdRemoved only ever
     * sets it and nothing clears it.
     */
    private boolean removedAd = false;
    /**
     * While true, unlockAd skips the payment order and unlocks at once. It is public, static and
     * mutable, so any code can set it.
     */
    public static boolean localUnlocked = false;

    public static AdRemover getInstance() {
        if (instance == null) {
            synchronized (AdRemover.class) {
                if (instance == null) {
                    instance = new AdRemover();
                }
            }
        }
        return instance;
    }

    private AdRemover() {
    }

    public boolean isAdRemoved() {
        if (removedAd) return true;
        // The value "1" means owned. A missing value falls back to "0", so a fresh install reads
        // as not removed.
        boolean isAd = "1".equals(PrefsUtils.getColor("anime.coloring.manga.color.removead", "0"));
        if (isAd) removedAd = true;
        // Calls AdFacade.removeAds on every positive check, not only the first, so each check
        // applies the removal again.
        if (removedAd) {
            AdFacade.removeAds();
        }
        return removedAd;
    }

    /**
     * There are three paths: already removed gives a toast and true, localUnlocked unlocks without
     * an order, and otherwise a payment order is created. The callback may be null on every path.
     */
    public void unlockAd(DataCallback<Boolean> callback) {
        if (isAdRemoved()) {
            Toast.makeText(AppBaseApp.cur(), R.string.zy_11005, Toast.LENGTH_SHORT).show();
            if (callback != null) callback.onResult(true);
        } else {
            if (localUnlocked) {
                Toast.makeText(AppBaseApp.cur(), R.string.zy_11005, Toast.LENGTH_SHORT).show();
                unlockLocally("anime.coloring.manga.color.removead");
                if (callback != null) callback.onResult(true);
            } else {
                PayOrderManager.getInstance().createOrder("anime.coloring.manga.color.removead", new PayResultCallback() {
                    @Override
                    public void onSuccess(String orderNo) {
                        Toast.makeText(AppBaseApp.cur(), R.string.zy_11005, Toast.LENGTH_SHORT).show();
                        // The payment order number becomes the Token payload. In the localUnlocked
                        // path the product key is passed instead.
                        unlockLocally(orderNo);
                        if (callback != null) callback.onResult(true);
                    }

                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                        // A failure shows no toast; only the callback reports false.
                        if (callback != null) callback.onResult(false);
                    }
                });
            }
        }
    }

    /**
     * The preference is written before the event is posted, so subscribers that call isAdRemoved
     * already see true.
     */
    void unlockLocally(String orderNo) {
        PrefsUtils.putColor("anime.coloring.manga.color.removead", "1");
        EventBus.getDefault().post(new Token(orderNo));
        AdFacade.removeAds();
    }

    public void restore() {
        String orderNo = AdFacade.restoreProduct("anime.coloring.manga.color.removead");
        // TextUtils.isEmpty treats both null and "" as nothing to restore.
        if (!TextUtils.isEmpty(orderNo)) {
            Toast.makeText(AppBaseApp.cur(), R.string.zy_11007, Toast.LENGTH_SHORT).show();
            unlockLocally("anime.coloring.manga.color.removead");
        } else {
            Toast.makeText(AppBaseApp.cur(), R.string.zy_11009, Toast.LENGTH_SHORT).show();
        }
    }

}
