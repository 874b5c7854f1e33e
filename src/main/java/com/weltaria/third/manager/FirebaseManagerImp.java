/*
 * Wraps Firebase Analytics: init creates the client and sets channel, locale and user id, after
 * which events arrive as Bundles or as maps converted to Bundles. Before init, events and user
 * properties are dropped because both paths return while the client is null.
 */
package com.weltaria.third.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.UserLocaleUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;

@Keep
public class FirebaseManagerImp implements FirebaseManager {
    private FirebaseAnalytics mFirebaseAnalytics;

    private void log(String msg) {
        Log.d("COM-FirebaseManager", msg);
    }


    @Override
    public void init(Context context) {
        // The client is created once; repeat calls rerun the property and user id steps, though
        // stored properties are then skipped.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        log("firebase 初始化完成");
        setUserProperty("channel", ChannelUtils.getInstance().getChannel());
        setUserProperty("local", ChannelUtils.getInstance().getLocale());
        mFirebaseAnalytics.setUserId(UserLocaleUtils.getUserId());
    }


    @Override
    public void onEventBundle(String event_id, Bundle bundle) {
        if (null == this.mFirebaseAnalytics) return;
        mFirebaseAnalytics.logEvent(event_id, bundle);
        log("firebase上报事件event_id：" + event_id
                + " 数据:" + bundle);
    }

    @Override
    public void onEventMap(String event_id, Map<String, Object> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (String key : data.keySet()) {
                String newkey = key;
                Object value = data.get(key);
                // Only the first underscore goes, so "_level" becomes "level" and "__x" becomes
                // "_x"; if both "_a" and "a" exist, whichever the map yields later wins.
                if (key.startsWith("_")) {//去掉key开头的下划线
                    newkey = key.replaceFirst("_", "");
                }
                // Null values are skipped; Integer, Long, Double, Float and Boolean keep their
                // types, and anything else is stored as text with "unknow" passed as the fallback.
                if (value != null) {
                    if (value instanceof Integer) {
                        bundle.putInt(newkey, TypeUtil.toInt(value));
                    }else if (value instanceof Long) {
                        bundle.putLong(newkey, TypeUtil.toLong(value));
                    }else if (value instanceof Double) {
                        bundle.putDouble(newkey, TypeUtil.toDouble(value));
                    }else if (value instanceof Float) {
                        bundle.putFloat(newkey, TypeUtil.toFloat(value));
                    }else if (value instanceof Boolean) {
                        bundle.putBoolean(newkey, TypeUtil.toBoolean(value));
                    }else if (value instanceof String) {
                        bundle.putString(newkey, TypeUtil.asString(value,"unknow"));
                    }else {
                        //其他类型转换成字符串
                        bundle.putString(newkey, TypeUtil.asString(value,"unknow"));
                    }
                }
            }
        }
        // When data is null an empty Bundle is still logged.
        onEventBundle(event_id, bundle);
    }


    @Override
    public void setUserProperty(String k, String v) {
        if (null == this.mFirebaseAnalytics) return;
        // A property is sent only while the preference stored under the same key is empty, and is
        // then saved there, so the first value sticks across launches and later values for that
        // key are skipped.
        String val = SharedPreferencesUtil.getInstance().getString(k, "");
        if (TextUtils.isEmpty(val)) {
            mFirebaseAnalytics.setUserProperty(k, v);
            SharedPreferencesUtil.getInstance().setString(k, v);
            log("firebase设置用户属性：" + k + " 数据:" + v);
        } else {
            log("跳过,firebase设置用户属性已设置不用：" + k + " 数据:" + v);
        }
    }

}
