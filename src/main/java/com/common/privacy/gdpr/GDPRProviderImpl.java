/*
 * Decides from the device country whether GDPR consent applies, and stores the user's choice as an
 * int state in a private prefs file. locationInEeaOrUnknown gates every public check.
 * showGDPRInLauncher reuses a stored choice, while showGDPRInApp asks again whenever the user is
 * in scope. The dialog writes STATE_AGREE or STATE_REFUSE, and complete logs the result and
 * forwards code, state and message to the delegate.
 */
package com.common.privacy.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.RegionUtil;
import com.weltaria.route.privacy.GDPRProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * GDPR 同意：欧洲经济区（或地区未知）的用户在弹框里选择是否同意收集数据，选择保存在本地，
 * 重启后仍然有效。国内应用（AppLocation 为 1）不在范围内。
 * 状态码：0 未选择，1 同意，2 拒绝。onComplete 的 code：-1 无需 GDPR，0 弹框选择，1 沿用已保存的选择。
 */
public class GDPRProviderImpl implements GDPRProvider {
    private static final String TAG = "DBT-GDPR";
    private static final String PREFS = "dbt_gdpr";
    private static final String KEY_STATE = "gdpr_state";

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_AGREE = 1;
    public static final int STATE_REFUSE = 2;

    /** 欧盟 27 国、冰岛、列支敦士登、挪威，以及适用同类法规的英国和瑞士。 */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));

    private static SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void init(Context context) {
        // This only logs and sets nothing up, so the other methods work whether or not init was
        // called.
        AppLogger.log(TAG, "init, inEea:" + locationInEeaOrUnknown() + ", state:" + getGDPRStateCode(context));
    }

    @Override
    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        if (!locationInEeaOrUnknown()) {
            // Users out of scope are reported as STATE_AGREE, so callers can treat them like users
            // who consented.
            complete(delegate, -1, STATE_AGREE, "不在欧洲经济区，无需GDPR");
        } else if (getGDPRStateCode(context) != STATE_UNKNOWN) {
            complete(delegate, 1, getGDPRStateCode(context), "已选择过");
        } else {
            showDialog(context, delegate);
        }
    }

    @Override
    public void showGDPRInApp(Context context, int triggerLevel, String triggerType, NewGDPRDelegate delegate) {
        // triggerLevel and triggerType are only logged; they do not change the flow.
        AppLogger.log(TAG, "showGDPRInApp level:" + triggerLevel + ", type:" + triggerType);
        if (!locationInEeaOrUnknown()) {
            complete(delegate, -1, STATE_AGREE, "不在欧洲经济区，无需GDPR");
        } else {
            // The dialog shows even when a choice is stored, and the new choice overwrites it.
            showDialog(context, delegate);
        }
    }

    @Override
    public boolean canCollectDataInEEA(Context context) {
        // This is true for anyone out of scope. In scope, only an explicit agree passes, so both
        // refused and unknown block collection.
        return !locationInEeaOrUnknown() || getGDPRStateCode(context) == STATE_AGREE;
    }

    @Override
    public boolean isSatisfiedGDPREngagement() {
        // Unlike canCollectDataInEEA, a refusal also passes here: it only needs some choice to
        // have been made.
        return !locationInEeaOrUnknown() || prefs().getInt(KEY_STATE, STATE_UNKNOWN) != STATE_UNKNOWN;
    }

    @Override
    public int getGDPRStateCode(Context context) {
        return prefs().getInt(KEY_STATE, STATE_UNKNOWN);
    }

    /**
     * 国内应用不在范围内；否则按设备的 SIM/网络国家，其次系统地区判断，取不到国家时按未知处理（需要 GDPR）。
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        if (!RegionUtil.isForeign()) {
            return false;
        }
        String country = deviceCountry(UserApp.curApp());
        // For example, SIM country "de" upper-cased gives "DE", which is in the set, while "us"
        // gives false. The English locale keeps case mapping from depending on the device
        // language.
        return TextUtils.isEmpty(country) || EEA.contains(country.toUpperCase(Locale.ENGLISH));
    }

    private static String deviceCountry(Context context) {
        // Tries the SIM country first, then the network country, then the first system locale. The
        // value is returned as found; the caller normalises its case.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (!TextUtils.isEmpty(tm.getSimCountryIso())) {
                return tm.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                return tm.getNetworkCountryIso();
            }
        }
        // getLocales exists from API 24 on; older devices fall back to the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return context.getResources().getConfiguration().locale.getCountry();
    }

    private void showDialog(Context context, final NewGDPRDelegate delegate) {
        // A non-Activity context cannot host a dialog, so the main activity is used instead.
        Activity activity = context instanceof Activity ? (Activity) context : UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            // With no window, the stored state is reported with code 1, and that state is
            // STATE_UNKNOWN if the user never chose.
            int state = prefs().getInt(KEY_STATE, STATE_UNKNOWN);
            complete(delegate, 1, state, "没有可用的界面");
            return;
        }
        DialogInterface.OnClickListener choose = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button means agree; any other button stores STATE_REFUSE.
                int state = which == DialogInterface.BUTTON_POSITIVE ? STATE_AGREE : STATE_REFUSE;
                prefs().edit().putInt(KEY_STATE, state).apply();
                complete(delegate, 0, state, state == STATE_AGREE ? "同意" : "拒绝");
            }
        };
        // The dialog is not cancelable, so a button press is the only way to close it and reach
        // complete.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gdpr_title)
                .setMessage(R.string.gdpr_message)
                .setPositiveButton(R.string.consent_agree, choose)
                .setNegativeButton(R.string.consent_disagree, choose)
                .setCancelable(false)
                .show();
    }

    /**
     * A null delegate is allowed; the result is then only logged.
     */
    private static void complete(NewGDPRDelegate delegate, int code, int state, String msg) {
        AppLogger.log(TAG, "onComplete code:" + code + ", state:" + state + ", " + msg);
        if (delegate != null) {
            delegate.onComplete(code, state, msg);
        }
    }
}
