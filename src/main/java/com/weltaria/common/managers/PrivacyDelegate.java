package com.weltaria.common.managers;

/**
 * Result of a privacy page flow.
 */
public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
