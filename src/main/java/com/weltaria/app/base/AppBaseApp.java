package com.weltaria.app.base;

import android.app.Activity;

import com.google.firebase.FirebaseApp;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;

/**
 * The app-level Application: the current instance and the main activity it shows.
 */
public class AppBaseApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase from the settings the app ships (values/firebase.xml), then analytics, remote
        // config and push.
        FirebaseApp.initializeApp(this);
        DBTClient.getManager(FirebaseManager.class).init(this);
        DBTClient.getManager(FireconfigManager.class).init();
        DBTClient.getManager(FCMManager.class);
    }

    public static AppBaseApp cur() {
        // Throws ClassCastException unless the running Application is this class or a subclass.
        return (AppBaseApp) curApp();
    }

    public void setMainAct(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
    }
}
