/*
 * Sets up a settings area's buttons: share, feedback, review, GDPR and the settings dialog. Each
 * button is configured once in onAttach. The share, review and GDPR buttons are hidden or left
 * without a handler depending on AdFacade checks. Each handler first drops fast repeat taps. The
 * constructor takes the page's holder but keeps nothing, and onStop adds nothing to the base.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import app.ads.bridge.AdFacade;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.RatingDialog;
import com.obdavex.ziyou.dialog.SettingDialog;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.ui.LazyComponent;
import com.weltaria.app.util.GameStats;

public class SettingPresenter extends LazyComponent {

    public SettingPresenter(UserColorInfoHolder pageInfo) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        View shareView = findView(R.id.share_app_iv);

        // Share shows only when AdFacade allows sharing; otherwise the button is hidden and gets
        // no handler.
        if(AdFacade.isShareEnabled()){
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) return;

                    // 统计：主动分享
                    GameStats.reportElementUse(null, "zy_setting_share");

                    // The share text is read from the app resources at tap time, so it follows the
                    // current locale.
                    String content = AppBaseApp.cur().getResources().getString(R.string.zy_share_content);
                    // In a domestic location the share text goes out with the Google Play link;
                    // elsewhere it is shared alone.
                    if (AdFacade.isDomesticLocation()) {
                        AdFacade.shareStoreLink(AppBaseApp.cur().getMainAct(), content);
                    } else {
                        AdFacade.shareApp(AppBaseApp.cur().getMainAct(), content, "");
                    }
                }
            });
        }else {
            shareView.setVisibility(View.GONE);
        }

        findView(R.id.feedback_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()) return;

                // 统计：反馈
                GameStats.reportElementUse(null, "zy_setting_feedback");

                // Feedback opens through AdFacade on the current main activity, after the tap is
                // reported to GameStats.
                AdFacade.showFeedback(AppBaseApp.cur().getMainAct());
            }
        });

        View reviewView = findView(R.id.review_iv);
        // The comment-hidden check runs once, against the main activity at attach time; when
        // comments are not hidden, the button keeps its layout visibility and opens the rating
        // dialog.
        if(!AdFacade.isCommentHidden(AppBaseApp.cur().getMainAct())){
            reviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) return;
                    new RatingDialog(AppBaseApp.cur().getMainAct()).show();
                }
            });
        }else {
            reviewView.setVisibility(View.GONE);
        }

        View gdprView = findView(R.id.gdpr_iv);
        // The gdpr button shows only for a location in the EEA or unknown, and the main activity is
        // checked for null at the moment of the tap.
        if(AdFacade.isLocationInEeaOrUnknown()){
            gdprView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ColorShareUtils.isFastClick()) return;
                    if (AppBaseApp.cur().getMainAct() != null) {
                        AdFacade.showGdprDialog(AppBaseApp.cur().getMainAct());
                    }
                }
            });
        }else {
            gdprView.setVisibility(View.GONE);
        }

        findView(R.id.setting_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick())
                    return;

                // A new settings dialog is created on each tap, on the current main activity.
                new SettingDialog(AppBaseApp.cur().getMainAct()).show();
            }
        });
    }
}
