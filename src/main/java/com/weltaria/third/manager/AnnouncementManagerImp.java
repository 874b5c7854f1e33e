/*
 * Implements the common announcement manager by logging the call with an "Imp-" prefix and handing
 * the context to the shared announcement utility singleton; @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.weltaria.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.AnnouncementUtil;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.AppLogger;

@Keep
public class AnnouncementManagerImp implements AnnouncementManager {
    private void log(String msg)
    {
        AppLogger.log("COM-AnnouncementManager", "Imp-" + msg);
    }


    @Override
    public void initInGameFirstSceneLoadEnd(Context activity) {
            log("initInGameFirstSceneLoadEnd");
            AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(activity);
    }
}
