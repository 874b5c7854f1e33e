/*
 * Describes the current game, mode and level; toParamMap returns a fresh mutable map on each call,
 * which GameStats reports then add fields to.
 */
package com.weltaria.app.ui;

import java.util.HashMap;

public abstract class GameModeInfo {
    public abstract String getGameName();

    public abstract String getModeName();

    public abstract int getModeLevel();

    public HashMap<String, Object> toParamMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_name", getGameName());
        map.put("mode_name", getModeName());
        map.put("mode_level", getModeLevel());
        return map;
    }
}
