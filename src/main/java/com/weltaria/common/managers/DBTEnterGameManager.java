/*
 * One-method contract; DBTClient.getManager resolves implementations by this interface's simple
 * name.
 */
package com.weltaria.common.managers;

public interface DBTEnterGameManager {
    void onEnterGame(String gameName);
}
