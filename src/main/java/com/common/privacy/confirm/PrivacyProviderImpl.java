/*
 * Shows a consent dialog carrying links to the policy and the terms, stores the answer as a
 * boolean in a private prefs file, and reports the outcome through PrivacyDelegate.onComplete.
 * enterConfirmPage skips the dialog when agreement is stored or no page is needed. showPrivacy
 * always tries to show it, and reopenConfirmPage shows it again with the last activity and
 * delegate while consent is still missing. The fields dialog, lastContext and lastDelegate are set
 * by showDialog and the click handler, and all three are cleared by onDestroy.
 */
package com.common.privacy.confirm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.weltaria.app.util.DensityUtil;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.consent.PrivacyHelper;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.utils.AppLogger;
import com.weltaria.common.utils.RegionUtil;
import com.weltaria.route.privacy.PrivacyProvider;

/**
 * 首次启动的隐私确认页：弹框带隐私政策和用户协议的链接，同意后记录在本地。
 * 没有可显示的隐私页（PrivacyHelper.isPrivacyShown / isForeignPrivacyShown 为 false）时无需确认。
 * onComplete 的 code：0 已同意或无需确认，1 不同意。
 */
public class PrivacyProviderImpl implements PrivacyProvider {
    private static final String TAG = "DBT-PrivacyConfirm";
    private static final String PREFS = "dbt_privacy";
    private static final String KEY_AGREED = "privacy_agreed";

    /**
     * The dialog that is showing; the click handler and onDestroy set it back to null.
     */
    private AlertDialog dialog;
    /**
     * Kept so reopenConfirmPage can show the dialog again. It holds an Activity, so onDestroy must
     * clear it.
     */
    private Context lastContext;
    private PrivacyDelegate lastDelegate;

    /**
     * Read on every call. A refusal stores false, so the next enterConfirmPage asks again.
     */
    private static SharedPreferences prefs() {
        return UserApp.curApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The region decides which helper check applies: the foreign one abroad, the domestic one
     * otherwise.
     */
    private static boolean isPageNeeded(Context context) {
        return RegionUtil.isForeign() ? PrivacyHelper.isForeignPrivacyShown(context) : PrivacyHelper.isPrivacyShown(context);
    }

    @Override
    public void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        if (prefs().getBoolean(KEY_AGREED, false) || !isPageNeeded(context)) {
            complete(delegate, 0, "已同意或无需确认");
            return;
        }
        showDialog(context, delegate);
    }

    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate) {
        showDialog(context, delegate);
    }

    @Override
    public void reopenConfirmPage() {
        // This does nothing before the first showDialog and after onDestroy, because lastContext
        // is null then. It also does nothing once consent is stored or no page is needed.
        if (lastContext != null && !isAgreePrivacy()) {
            showDialog(lastContext, lastDelegate);
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        lastContext = null;
        lastDelegate = null;
    }

    @Override
    public boolean isAgreePrivacy() {
        // The same test as enterConfirmPage, but run on the application context because no context
        // is passed in.
        return prefs().getBoolean(KEY_AGREED, false) || !isPageNeeded(UserApp.curApp());
    }

    private void showDialog(Context context, final PrivacyDelegate delegate) {
        // A non-Activity context cannot host a dialog, so the main activity stands in for it.
        final Activity activity = context instanceof Activity ? (Activity) context : UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            // With no window to show on, the current consent is reported: code 0 if already agreed
            // or not needed, otherwise 1.
            complete(delegate, isAgreePrivacy() ? 0 : 1, "没有可用的界面");
            return;
        }
        // These are stored only when a dialog will actually be shown.
        lastContext = activity;
        lastDelegate = delegate;

        // 正文后接两个链接：隐私政策、用户协议
        SpannableStringBuilder text = new SpannableStringBuilder(activity.getString(R.string.privacy_confirm_message));
        text.append("\n\n");
        appendLink(text, activity.getString(R.string.privacy_title), new Runnable() {
            @Override
            public void run() {
                if (RegionUtil.isForeign()) {
                    PrivacyHelper.gotoPrivacyForeignStatic(activity);
                } else {
                    PrivacyHelper.gotoPrivacyPolicyStatic(activity);
                }
            }
        });
        // The spaces keep the two links apart on the same line.
        text.append("    ");
        appendLink(text, activity.getString(R.string.xieyi_title), new Runnable() {
            @Override
            public void run() {
                if (RegionUtil.isForeign()) {
                    PrivacyHelper.gotoTermsServiceForeignStatic(activity);
                } else {
                    PrivacyHelper.gotoTermsServiceStatic(activity);
                }
            }
        });
        TextView message = new TextView(activity);
        int padding = DensityUtil.dip2px(activity, 20);
        message.setPadding(padding, padding, padding, 0);
        message.setText(text);
        // Without LinkMovementMethod the ClickableSpans would never receive taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        DialogInterface.OnClickListener choose = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Only the positive button counts as agreement; the negative button stores false.
                boolean agreed = which == DialogInterface.BUTTON_POSITIVE;
                prefs().edit().putBoolean(KEY_AGREED, agreed).apply();
                // The dialog closes itself after a button press, so only the reference is dropped.
                dialog = null;
                complete(delegate, agreed ? 0 : 1, agreed ? "同意" : "不同意");
            }
        };
        // The dialog is not cancelable, so back presses and taps outside cannot close it; only a
        // button or onDestroy ends it.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_confirm_title)
                .setView(message)
                .setPositiveButton(R.string.consent_agree, choose)
                .setNegativeButton(R.string.consent_disagree, choose)
                .setCancelable(false)
                .show();
    }

    private static void appendLink(SpannableStringBuilder text, String label, final Runnable open) {
        // The span covers exactly the label. For example, 40 characters of text plus a 4-character
        // label gives a span of 40..44. It is exclusive at both ends, so later appends such as the
        // spacer are not clickable.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                open.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A null delegate is allowed; the result is then only logged.
     */
    private static void complete(PrivacyDelegate delegate, int code, String msg) {
        AppLogger.log(TAG, "onComplete code:" + code + ", " + msg);
        if (delegate != null) {
            delegate.onComplete(code, msg);
        }
    }
}
