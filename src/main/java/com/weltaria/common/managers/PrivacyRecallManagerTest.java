/*
 * Privacy recall manager that never offers a recall. showPrivacyRecall always returns false and
 * openPrivacyRecallAct only logs, both under the DBT-PrivacyRecallManager tag.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.common.utils.AppLogger;

@Keep
public class PrivacyRecallManagerTest implements PrivacyRecallManager {

    @Override
    public boolean showPrivacyRecall() {
        AppLogger.log("DBT-PrivacyRecallManager", "Test showPrivacyRecall");
        return false;
    }

    @Override
    public void openPrivacyRecallAct() {
        AppLogger.log("DBT-PrivacyRecallManager", "Test openPrivacyRecallAct");
    }

}//end
