/*
 * Offers two ways to unlock one item of a color plat: watching an ad or paying. Each tap is
 * debounced with ColorShareUtils.isFastClick, logged to GameStats, and passed with the plat and
 * item to the UnlockListener. These buttons do not dismiss the dialog, so showUnlockDialog returns
 * the instance for the caller to close. The close button only dismisses.
 */
package com.obdavex.ziyou.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.obdavex.ziyou.R;
import com.obdavex.ziyou.bean.pick.ZyColorPlat;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;

/**
 * 弹框提示：(解锁)
 */
public class UnlockPlatDialog extends ZyBaseDialog {
    /**
     * Both fields are fixed at construction and passed unchanged to every listener call.
     */
    private final ZyColorPlat plat;
    private final ZyColorPlat.ZyColorPlatItem item;
    UnlockListener listener;

    public UnlockPlatDialog(@NonNull Context context, ZyColorPlat plat, ZyColorPlat.ZyColorPlatItem item) {
        super(context);
        this.plat = plat;
        this.item = item;
    }

    private void bindActions() {
        findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ad_unlock_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports a repeated tap, it is dropped before the analytics
                // event and the listener call.
                if (ColorShareUtils.isFastClick()) return;
                GameStats.reportElementUse(null, "ad_unlock");
                if (listener != null) {
                    listener.onUnlockByAd(plat, item);
                }
            }
        });
        findViewById(R.id.pay_unlock_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()) return;
                GameStats.reportElementUse(null, "pay_unlock");
                if (listener != null) {
                    listener.onUnlockByPay(plat, item);
                }
            }
        });
    }

    /**
     * Shows the dialog on the app's main activity. It returns the instance because the unlock
     * buttons leave the dialog open, so the caller can dismiss it once an unlock completes.
     */
    public static UnlockPlatDialog showUnlockDialog(ZyColorPlat plat, ZyColorPlat.ZyColorPlatItem item, UnlockListener listener) {
        UnlockPlatDialog dialog = new UnlockPlatDialog(AppBaseApp.cur().getMainAct(), plat, item);
        dialog.setListener(listener);
        dialog.show();
        return dialog;
    }

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zy_dialog_unlock_plat);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindActions();

        onSetupComplete();
        GameStats.reportUiOpen(null, "zy_unlock_dialog", "");
    }

    private void onSetupComplete() {}

    /**
     * Callbacks from the two unlock buttons; each receives the plat and item the dialog was
     * created with.
     */
    public interface UnlockListener {
        void onUnlockByAd(ZyColorPlat plat, ZyColorPlat.ZyColorPlatItem item);

        void onUnlockByPay(ZyColorPlat plat, ZyColorPlat.ZyColorPlatItem item);
    }
}
