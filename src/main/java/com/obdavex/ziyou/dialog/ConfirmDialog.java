/*
 * Builds a yes-or-no dialog on the main activity, with its message chosen by the two factory
 * methods. Each button dismisses the dialog first and then calls back.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obdavex.ziyou.R;
import com.weltaria.app.base.AppBaseApp;

import app.ads.bridge.DataCallback;

/**
 * 弹框提示：确认删除 / 清空。确认回调 1，取消回调 null。
 */
public class ConfirmDialog extends ZyBaseDialog {

    private final int messageRes;
    private final DataCallback<Integer> callback;

    public ConfirmDialog(@NonNull Context context, int messageRes, DataCallback<Integer> callback) {
        super(context);
        this.messageRes = messageRes;
        this.callback = callback;
    }

    /**
     * The dialog is built on whatever main activity AppBaseApp holds at that moment.
     */
    public static void showDeleteDialog(DataCallback<Integer> callback) {
        new ConfirmDialog(AppBaseApp.cur().getMainAct(), R.string.zy_confirm_delete, callback).show();
    }

    public static void showClearDialog(DataCallback<Integer> callback) {
        new ConfirmDialog(AppBaseApp.cur().getMainAct(), R.string.zy_confirm_clear, callback).show();
    }

    /**
     * Because the dialog is dismissed before the callback runs, the callback can open another
     * dialog or navigate with this one already gone. A null callback only closes the dialog.
     */
    private void finish(Integer result) {
        dismiss();
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_confirm);
        // Touches outside are ignored, so a stray tap next to the dialog cannot close it without
        // an answer.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The window's own background is made transparent and stretched over the whole screen,
            // so only the layout's views show, and they decide where the card sits.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        ((TextView) findViewById(R.id.confirm_msg_tv)).setText(messageRes);
        findViewById(R.id.confirm_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(1);
            }
        });
        findViewById(R.id.confirm_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(null);
            }
        });
    }
}
