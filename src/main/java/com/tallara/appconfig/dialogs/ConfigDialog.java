/*
 * Builds the upgrade dialog from a strategy and wires its two buttons. Both the exit versus
 * give-up choice and whether the dialog stays open after going to the market depend on force being
 * exactly 1; any other value counts as an optional update. Each click reports its own statistics
 * event before anything else is done.
 */
package com.tallara.appconfig.dialogs;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.utils.UpdateStatistics;
import com.weltaria.common.R;
import com.weltaria.common.utils.ChannelUtils;
import com.weltaria.common.utils.MarketHelper;
import com.weltaria.game.MainGameAct;

/**
 * 升级弹窗：策略的标题和说明，"去更新"打开应用市场；非强制更新可以放弃，强制更新只能退出游戏。
 */
public class ConfigDialog extends ConfigDialogState {

    public ConfigDialog(final Activity activity, final ConfigBaseBean config) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.config_dialog);
        // Not cancelable, so back presses and outside taps leave it open and the player has to
        // pick one of the buttons.
        setCancelable(false);
        final boolean force = config.getForce() == 1;
        TextView title = findViewById(R.id.config_title);
        if (!TextUtils.isEmpty(config.getTitle())) {
            title.setText(config.getTitle());
        }
        ((TextView) findViewById(R.id.config_content)).setText(config.getContent());
        TextView cancel = findViewById(R.id.config_cancel);
        cancel.setText(force ? R.string.config_exit_game : R.string.config_give_up);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the isShowing flag in ConfigDialogState is cleared before
                // the activity is finished.
                dismiss();
                if (force) {
                    UpdateStatistics.reportClickExitGame();
                    // A MainGameAct is ended through its own finishAct, and any other activity is
                    // simply finished.
                    if (activity instanceof MainGameAct) {
                        ((MainGameAct) activity).finishAct();
                    } else {
                        activity.finish();
                    }
                } else {
                    UpdateStatistics.reportClickGiveUpUpdate();
                }
            }
        });
        findViewById(R.id.config_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateStatistics.reportClickToMarket();
                // A forced update keeps the dialog up behind the market, so a player who comes
                // back without updating still faces it.
                if (!force) {
                    dismiss();
                }
                MarketHelper.openMarket(activity, activity.getPackageName(), ChannelUtils.getInstance().getChannel(), false);
            }
        });
    }
}
