package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 公司侧的设备标识（dbtId）：首次取用时生成并保存。
 */
public class CompanyInfoUtils {

    public static synchronized String getDbtId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dbt_company", Context.MODE_PRIVATE);
        String dbtId = prefs.getString("dbt_id", null);
        if (TextUtils.isEmpty(dbtId)) {
            dbtId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("dbt_id", dbtId).apply();
        }
        return dbtId;
    }

    /**
     * 客户端的买量来源（AppsFlyer 归因回调记下的 media source），存在同一份公司信息里；没有时为 ""。
     */
    public static String getAppsflyerData(Context context) {
        return context.getSharedPreferences("dbt_company", Context.MODE_PRIVATE).getString("appsflyer_data", "");
    }
}
