/*
 * Clears the static isShowing flag, which every instance shares, after each dismiss; nothing in
 * this class ever sets it to true.
 */
package com.tallara.appconfig.dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * 升级弹窗的基类：isShowing 记着是否有升级弹窗在展示（同一时间只展示一个），关闭时清掉。
 */
public class ConfigDialogState extends Dialog {

    public static boolean isShowing = false;

    public ConfigDialogState(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        isShowing = false;
    }
}
