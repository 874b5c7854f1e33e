/*
 * Contract that supplies a channel string through getWZChannel.
 */
package com.weltaria.common.managers;

public interface WangZhuanChannelManager {
    String getWZChannel();
}
