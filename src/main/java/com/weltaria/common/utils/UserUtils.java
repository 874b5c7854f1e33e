/*
 * Gives a stable per-install user id, kept in the "dbt_user" preferences.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.UserApp;

import java.util.UUID;

/**
 * 本机用户标识：首次取用时生成并保存。
 */
public class UserUtils {

    public static synchronized String getUserId() {
        SharedPreferences prefs = UserApp.curApp().getSharedPreferences("dbt_user", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        // A missing or empty id is replaced by a random UUID. The lock keeps two first calls in
        // one process from saving different ids.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        return userId;
    }
}
