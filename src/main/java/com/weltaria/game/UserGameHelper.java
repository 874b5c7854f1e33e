package com.weltaria.game;

import com.weltaria.game.callback.GameCallbackHelper;

/**
 * SDK 结果交给游戏侧的入口。
 */
public class UserGameHelper {

    /**
     * 文件选择结果：分发器以 serverFileSelectorCallBack（键 path）交给主 Activity。
     */
    public static void serverFileSelectorCallBack(String path) {
        GameCallbackHelper.getInstance().onAccountSwitch(path);
    }
}
