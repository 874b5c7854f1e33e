package com.weltaria.game;

import androidx.appcompat.app.AppCompatActivity;

import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.app.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.bridge.PayStatusCallback;
import app.ads.bridge.core.DataStore;

/**
 * The game's main activity as the SDK sees it: SDK results arrive here by action name
 * (GameCallbackDispatcher) and go to the callback AdFacade parked in DataStore under that name.
 */
public abstract class MainGameAct extends AppCompatActivity {

    /**
     * 关闭游戏 act
     */
    public void finishAct() {
        finish();
    }

    /**
     * Results go to the callback parked under the same action name. Unknown actions and results
     * with no parked callback are only logged.
     */
    public void commonCallbackByMap(String action, HashMap<String, Object> map) {
        Logger.log("MainGameAct", "commonCallbackByMap " + action + " " + map);
        DataStore store = DataStore.getInstance();
        if ("afterVideo".equals(action)) {
            IVideoPlayStatusCallback videoCallback = store.take(action);
            if (videoCallback != null) {
                // The SDK sends result 1 for a watched video; the play status callback reads 0 as
                // watched and 1 as failed.
                videoCallback.onVideoPlayStatus(Integer.valueOf(1).equals(map.get("result")) ? 0 : 1);
            }
        } else if ("startNewOrderCallback".equals(action)) {
            // Creating the order does not end it, so its success and failure callbacks stay
            // parked.
            PayStatusCallback payCallback = store.take(action);
            if (payCallback != null) {
                // orderId is cast to String, so any other value type throws ClassCastException.
                payCallback.onOrderCreated((String) map.get("orderId"));
            }
        } else if ("platSucceedCallback".equals(action) || "payFailedCallback".equals(action)) {
            // Taken before the removals below, which would otherwise discard it.
            PayStatusCallback payCallback = store.take(action);
            // An order ends here: its other callbacks must not answer a later order.
            store.remove("startNewOrderCallback");
            store.remove("platSucceedCallback");
            store.remove("payFailedCallback");
            // The removals above run even with no callback, so no stale callback outlives the
            // order.
            if (payCallback == null) {
                return;
            }
            if ("platSucceedCallback".equals(action)) {
                payCallback.onPaySuccess((String) map.get("orderId"));
            } else {
                payCallback.onPayFailed((String) map.get("orderId"), (String) map.get("msg"));
            }
        }
    }

    /**
     * No caller parks a callback for the list results (restore and order lists); they are logged.
     */
    public void commonCallbackByList(String action, List<Map<String, String>> list) {
        Logger.log("MainGameAct", "commonCallbackByList " + action + " " + list);
    }
}
