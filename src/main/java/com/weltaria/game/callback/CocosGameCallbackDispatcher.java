package com.weltaria.game.callback;

/**
 * Dispatcher chosen for Cocos apps. This app has no Cocos runtime, so its callbacks take the same
 * route as every other app type: by action name through the main MainGameAct.
 */
public class CocosGameCallbackDispatcher {

    public static GameCallbackHelper getInstance() {
        // Returns the shared GameCallbackDispatcher instance, not a Cocos-specific one.
        return GameCallbackDispatcher.getInstance();
    }
}
