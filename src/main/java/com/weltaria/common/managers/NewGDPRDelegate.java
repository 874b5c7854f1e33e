package com.weltaria.common.managers;

/**
 * Result of a GDPR consent flow.
 */
public interface NewGDPRDelegate {
    /**
     * Called once with the result. The meanings of code and state are not fixed here.
     */
    void onComplete(int code, int state, String msg);
}
