/*
 * The color info is looked up or created once, from the source and colorUid, when the holder is
 * built. sourceBean can be reassigned later without changing colorInfo.
 */
package com.obdavex.ziyou.page;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.GameModeInfo;

/**
 * Holds the resolved SourceBean and its per-source color info.
 */
public class SourceColorHolder {

    public SourceBean sourceBean;
    public final ZyUserColorInfo colorInfo;

    public SourceColorHolder(SourceBean sourceBean, String colorUid,
            GameModeInfo gameModeInfo) {
        this.sourceBean = sourceBean;
        this.colorInfo = UserDataManager.getInstance().getOrCreateColorInfo(sourceBean, colorUid);
    }
}
