package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.R;
import com.weltaria.common.UserApp;

/**
 * 渠道：渠道名和渠道标随包发布（dbt_channel*），渠道 ID 由游戏设置并保存。
 */
public class ChannelUtils {

    private static final ChannelUtils instance = new ChannelUtils();

    public static ChannelUtils getInstance() {
        return instance;
    }

    public String getChannel() {
        return UserApp.curApp().getString(R.string.dbt_channel);
    }

    public String getChannelFlag() {
        return UserApp.curApp().getString(R.string.dbt_channel_flag);
    }

    public String getChannel2Flag() {
        return UserApp.curApp().getString(R.string.dbt_channel2_flag);
    }

    public String getChannelCountry() {
        return UserApp.curApp().getString(R.string.dbt_channel_country);
    }

    public String getChannelAzb() {
        return UserApp.curApp().getString(R.string.dbt_channel_azb);
    }

    public String getChannelAb() {
        return UserApp.curApp().getString(R.string.dbt_channel_ab);
    }

    public void setChannelId(int channelId) {
        UserApp.curApp().getSharedPreferences("dbt_channel", Context.MODE_PRIVATE)
                .edit().putInt("channel_id", channelId).apply();
    }
}
