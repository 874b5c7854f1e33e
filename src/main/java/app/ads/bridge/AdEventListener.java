/*
 * Callback interface for ad lifecycle events: show, close, reward, click and failure.
 */
package app.ads.bridge;

public interface AdEventListener {
        void onShow(String adType);

        void onClose();

        void onReward(String adType);

        void onClick(String adType);

        void onFailed(String type);
    }
