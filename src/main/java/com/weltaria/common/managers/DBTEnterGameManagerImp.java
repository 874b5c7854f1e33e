/*
 * Relays the enter-game event to the ad module. onEnterGame logs the game name and passes it
 * unchanged to the AdsManagerTemplate singleton.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.utils.AppLogger;

@Keep
public class DBTEnterGameManagerImp implements DBTEnterGameManager {
    /**
     * 进入游戏时通知广告模块
     *
     * @param gameName 游戏名称
     */
    @Override
    public void onEnterGame(String gameName) {
        AppLogger.log("COM-EnterGameManager", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
        AdsManagerTemplate.getInstance().onEnterGame(gameName);
    }
}
