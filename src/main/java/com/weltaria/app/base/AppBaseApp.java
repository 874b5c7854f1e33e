package com.weltaria.app.base;

import android.app.Activity;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

/**
 * The app-level Application: the current instance and the main activity it shows.
 */
public class AppBaseApp extends UserApp {

    public static AppBaseApp cur() {
        return (AppBaseApp) curApp();
    }

    public void setMainAct(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
    }
}
