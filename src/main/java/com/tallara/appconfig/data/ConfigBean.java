/*
 * Adds only the update flag to the strategy fields it inherits.
 */
package com.tallara.appconfig.data;

import androidx.annotation.Keep;

/**
 * 升级策略的应答：有没有新版本，和它的策略。
 */
@Keep
public class ConfigBean extends ConfigBaseBean {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
}
