package com.weltaria.common;

/**
 * Kinds of host app, compared with UserApp.getAppType().
 */
public class AppType {
    /**
     * Callers compare these as strings, so the values must stay exactly as written.
     */
    public static final String SDK = "SDK";
    public static final String COCOS_GAME_APP = "COCOS_GAME_APP";
    public static final String NATIVE_GAME_APP = "NATIVE_GAME_APP";
}
