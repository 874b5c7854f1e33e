/*
 * Game mode description for the ziyou module, where both the game and mode names are "ziyou".
 */
package com.obdavex.ziyou;

import com.obdavex.data.bean.SourceBean;
import com.weltaria.app.ui.GameModeInfo;

public class ZiyouGameConfig extends GameModeInfo {
    private SourceBean bean;

    public ZiyouGameConfig(SourceBean bean) {
        this.bean = bean;
    }


    @Override
    public int getModeLevel() {
        // The mode level is the bean's id. With no bean, as MainGameAct3 builds it, the level is
        // 1.
        if (null != bean) {
            return bean.id;
        }
        return 1;
    }

    @Override
    public String getModeName() {
        return ZiyouGameConfig.getModuleName();
    }

    @Override
    public String getGameName() {
        return ZiyouGameConfig.getModuleName();
    }

    public static String getModuleName() {
        return "ziyou";
    }

    /**
     * Returns the same "ziyou" string as getModuleName.
     */
    public static String getModuleKey() {
        return "ziyou";
    }
}
