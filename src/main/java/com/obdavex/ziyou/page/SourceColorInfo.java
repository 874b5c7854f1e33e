package com.obdavex.ziyou.page;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.GameModeInfo;

/**
 * Holds a source together with the user's colour record for it. The mode argument is not used.
 */
public class SourceColorInfo {

    public SourceBean source;
    public final ZyUserColorInfo colorInfo;

    public SourceColorInfo(SourceBean sourceBean, String colorUid, GameModeInfo mode) {
        this.source = sourceBean;
        // The saved work with this colorUid, or a new one when there is none yet.
        this.colorInfo = UserDataManager.getInstance().getOrCreateColorInfo(sourceBean, colorUid);
    }
}
