package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

import java.util.UUID;

/**
 * 公司侧的信息：设备标识（dbtId，首次取用时生成并保存）、应用 key 和随包发布的公司名。
 */
public class CompanyInfoUtils {

    private static final CompanyInfoUtils instance = new CompanyInfoUtils();

    public static CompanyInfoUtils getInstance() {
        return instance;
    }

    public String getDbtId() {
        return getDbtId(UserApp.curApp());
    }

    /**
     * SDK 形态下代理的应用 key，即本应用的友盟 key。
     */
    public static String getAppKey(Context context) {
        return UserAppHelper.getUmengAppKey();
    }

    /**
     * SDK 形态下代理的 dbtId，即本机的 dbtId。
     */
    public static String getProxyDbtId(Context context) {
        return getDbtId(context);
    }

    public static String getCompanyName() {
        return UserApp.curApp().getString(R.string.dbt_company_name);
    }

    public static synchronized String getDbtId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("dbt_company", Context.MODE_PRIVATE);
        String dbtId = prefs.getString("dbt_id", null);
        if (TextUtils.isEmpty(dbtId)) {
            dbtId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("dbt_id", dbtId).apply();
        }
        return dbtId;
    }
}
