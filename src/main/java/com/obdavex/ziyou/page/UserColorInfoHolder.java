package com.obdavex.ziyou.page;

import android.os.Parcelable;

import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.GameModeInfo;

import java.util.ArrayList;

/**
 * The constructor argument is unused; colors come from the shared UserDataManager.
 */
public class UserColorInfoHolder {
    public Parcelable state;
    public UserColorInfoHolder (GameModeInfo gameModeInfo){

    }


    public ArrayList<ZyUserColorInfo> getUserColors() {

        return UserDataManager.getInstance().getPaintedInfos();
    }

}
