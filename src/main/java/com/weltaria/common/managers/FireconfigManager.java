/*
 * Setup and lookup contract; DBTClient.getManager resolves implementations by this interface's
 * simple name.
 */
package com.weltaria.common.managers;

public interface FireconfigManager {
    void init();

    String getFireConfigValue(String k);
}
