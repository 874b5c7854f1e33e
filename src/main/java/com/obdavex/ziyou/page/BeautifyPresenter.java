/*
 * Previews the work in the shared SourceColorHolder with frames and stickers. onAttach wires the
 * back and save buttons, creates the cover switcher and the sticker panel, and sets this presenter
 * as the panel's listener. Frame picks go to applyBeautify and sticker picks to applyColorInfo,
 * and null picks are ignored. onStop redraws at once, or polls while TimestampRegistry reports the
 * progress path as permanent. onAttach must run first, since a redraw uses the helper and panel it
 * creates.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.image.PathUtils;
import com.obdavex.data.material.TimestampRegistry;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.SdkBridge;
import com.weltaria.app.ui.LazyComponent;

public class BeautifyPresenter extends LazyComponent implements FrameStickerPanel.FrameStickerListener {

    SourceColorHolder sourceHolder;

    public BeautifyPresenter(SourceColorHolder sourceHolder) {
        this.sourceHolder = sourceHolder;
    }

    private CoverViewSwitcher beautifyHelper;
    private FrameStickerPanel stickerPanel;

    /**
     * Never reset, so the ten-poll limit covers all polls of this presenter.
     */
    private int pollCount = 0;

    /**
     * Save opens the finish screen for this source and colorUid.
     */
    private void saveImage() {
        ColorShareUtils.navigateToFinishFragment(view, sourceHolder.sourceBean, sourceHolder.colorInfo.colorUid);
    }

    private void refreshBeautify() {
        beautifyHelper.showCover(sourceHolder.sourceBean, sourceHolder.colorInfo);
        stickerPanel.loadItems(sourceHolder.sourceBean, sourceHolder.colorInfo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Going back navigates up and shows an interstitial.
        ColorShareUtils.navigateUp(view);

        SdkBridge.getInstance().showInterstitial();
    }

    // 每500毫秒重新检查一次，最多10次
    void pollDownloadStatus(final String path) {
        pollCount++;
        // The count is bumped before the check: calls 1 to 10 each post a check and the 11th
        // returns, so polling ends after about five seconds.
        if (pollCount > 10) {
            return;
        }

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isPermanent = TimestampRegistry.getInstance().isPermanent(path);

                // Still permanent means another delayed check, counted against the same limit.
                if (!isPermanent) {
                    refreshBeautify();
                } else {
                    pollDownloadStatus(path);
                }
            }
        }, 500);
    }

    @Override
    public void onStickerSelected(ComBeautify beautify) {
        if (beautify != null) {
            beautifyHelper.applyColorInfo(sourceHolder.sourceBean, sourceHolder.colorInfo, beautify);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Built from the source id's zip directory and the colorUid; the poll rechecks this same
        // path.
        String zipDir = PathUtils.zipDirPath(sourceHolder.sourceBean.id);
        String path = PathUtils.correctProgressPath(zipDir, sourceHolder.colorInfo.colorUid);

        boolean isPermanent = TimestampRegistry.getInstance().isPermanent(path);

        if (!isPermanent) {
            refreshBeautify();
        } else {
            pollDownloadStatus(path);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();

        findView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ColorShareUtils.isFastClick()) return;
                // Back reuses onDestroy, so a tap navigates up and shows an interstitial.
                onDestroy();
            }
        });

        findView(R.id.save_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ColorShareUtils.isFastClick()) return;
                saveImage();
            }
        });

        beautifyHelper = new CoverViewSwitcher();
        beautifyHelper.bindViews(view);

        stickerPanel = new FrameStickerPanel();
        stickerPanel.bindViews(view);

        stickerPanel.setListener(this);
    }

    @Override
    public void onFrameSelected(ComBeautify beautify) {
        if (beautify != null) {
            beautifyHelper.applyBeautify(sourceHolder.sourceBean, sourceHolder.colorInfo, beautify);
        }
    }
}
