/*
 * Drives the finished-artwork screen. onAttach sets up the back and continue buttons, creates a
 * CoverViewSwitcher with decals disabled and binds the share actions. onStop then shows the cover
 * and attaches the delete, download and share callbacks. Before that, onStop checks whether the
 * source's progress path is marked permanent in TimestampRegistry and, if it is, rechecks every
 * 500 ms until the mark clears. Download and share both pass the decals of the cover view matching
 * the source, and onDestroy navigates up and requests an interstitial.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.TimestampRegistry;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.ConfirmDialog;
import com.obdavex.ziyou.manager.SdkBridge;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.LazyComponent;
import com.weltaria.app.util.GameStats;

import app.ads.bridge.DataCallback;

public class ZyFinishPresenter extends LazyComponent {
    SourceColorInfo finishParams;
    private CoverViewSwitcher coverSwitcher;
    private ItemActionListener shareActions;

    public ZyFinishPresenter(SourceColorInfo f){
        super();
        finishParams=f;
    }

    private void bindCoverAndShare() {
        // coverSwitcher and shareActions are created in onAttach, so this must run only after it.
        coverSwitcher.showCover(finishParams.source, finishParams.colorInfo);
        shareActions.setCallback(new ItemActionListener.ItemActionCallback() {
            @Override
            public void onDelete() {
                ConfirmDialog.showDeleteDialog(new DataCallback<Integer>() {
                    @Override
                    public void onResult(Integer s) {
                        // A null dialog result leaves the saved coloring in place; otherwise it is
                        // removed from UserDataManager and the home event is posted.
                        if (s == null) {
                            return;
                        }
                        UserDataManager.getInstance().removePaintedInfo(finishParams.colorInfo);
                        ColorShareUtils.postHomeEvent();
                    }
                });
            }

            @Override
            public void onDownload() {
                GameStats.reportElementUse(null, "ZyFinish_PicDownlode");
                // Decals come from the same cover view showCover selected for this source, so the
                // saved image matches the one shown.
                ColorShareUtils.saveColorImageToGallery(finishParams.source, finishParams.colorInfo, coverSwitcher.getDecals(finishParams.source));
            }

            @Override
            public void onShare() {
                GameStats.reportElementUse(null, "ZyFinish_PicShare");
                ColorShareUtils.shareColorImageSimple(finishParams.source, finishParams.colorInfo, coverSwitcher.getDecals(finishParams.source));
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ColorShareUtils.navigateUp(view);
        SdkBridge.getInstance().showInterstitial();
    }

    // re-checks every 500 ms until the progress file is no longer marked
    void pollUntilReady(String s) {
        // Each pass schedules at most one follow-up, and there is no retry cap; the cover is bound
        // on the first check that finds the mark gone.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TimestampRegistry.getInstance().isPermanent(s)) {
                    pollUntilReady(s);
                } else {
                    bindCoverAndShare();
                }

            }
        }, 500);

    }
    @Override
    public void onAttach() {
        super.onAttach();
        findView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()){
                    return;
                }
                // Back reuses onDestroy, so it also navigates up and requests an interstitial.
                onDestroy();
            }
        });

        findView(R.id.go_on_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ColorShareUtils.isFastClick()){
                    return;
                }
                ColorShareUtils.postHomeEvent();
                SdkBridge.getInstance().showInterstitial();
            }
        });
        coverSwitcher=new CoverViewSwitcher();
        coverSwitcher.bindViews(view);

        // Decals are disabled on both cover views before either one is shown.
        coverSwitcher.setDecalsEnabled(false);
        shareActions = new ItemActionListener();
        shareActions.bindActions(view);
    }
    @Override
    public void onStop() {
        super.onStop();
        // The path is built from the source's zip directory and the color uid, and the same string
        // is the key polled below.
        String correctPath= PathUtils.correctProgressPath(PathUtils.zipDirPath(finishParams.source.id),finishParams.colorInfo.colorUid);

        // When the path is not marked, the cover is bound right away with no delay.
        if (TimestampRegistry.getInstance().isPermanent(correctPath)){
            pollUntilReady(correctPath);
        }else {
            bindCoverAndShare();
        }


    }

}
