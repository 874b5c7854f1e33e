/*
 * Contract to check whether the privacy recall entry should show, and to open it.
 */
package com.weltaria.common.managers;

public interface PrivacyRecallManager {
    boolean showPrivacyRecall();

    void openPrivacyRecallAct();
}
