/*
 * Runs a lazily loaded coloring page. onAttach binds the loading panel and palette and registers
 * for EventBus. onStop reports the game start and downloads the source through pageArgs; only
 * after a successful download and a ready loading panel does it build the GL container, then the
 * toolbar. Each color applied by the renderer flags the colorUid in FlagStore, updates the toolbar
 * and is pushed to the renderer, while undo and clear edit pageArgs.colorInfo.colorStack and save
 * it. Before leaving the page, progress is captured if the flag is set, and onDetach unregisters
 * and releases the paint task.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.data.bean.ColorStackItem;
import com.obdavex.data.entity.PlainHolder;
import com.obdavex.data.image.DownloadUtils;
import com.obdavex.data.image.UiUtils;
import com.obdavex.data.material.SoundPlayer;
import com.obdavex.data.render.ColorStackListener;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.FlagStore;
import com.obdavex.ziyou.manager.UserDataManager;
import app.ads.bridge.core.VideoAdManager;
import com.obdavex.ziyou.model.Token;
import com.obdavex.ziyou.view.ZyColorPlatView;
import com.weltaria.app.ui.LazyComponent;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ads.bridge.DataCallback;

/**
 * 上色页
 */
public class ColorEditPage extends LazyComponent {

    /**
     * Shared with the container and toolbar: it carries the source, the per-colorUid colorInfo
     * with its colorStack, the download state and the host parameters used for game stats.
     */
    SourceDownloader pageArgs;
    private ZyColorPlatView colorPlatView;
    private LoadingPanel loadingPanel;
    private ColorGlContainer colorGlContainer;
    private EditToolbar colorToolbar;

    public ColorEditPage(SourceDownloader pageArgs) {
        this.pageArgs = pageArgs;
    }

    /**
     * Runs after initColorContainer inside the download callback, so colorGlContainer already
     * exists when toolbar events such as expand, undo or delete reach it.
     */
    private void initColorStack() {
        colorToolbar = new EditToolbar();
        colorToolbar.bindViews(view);
        colorToolbar.updateColorStack(pageArgs);

        colorToolbar.setListener(new EditToolbar.ToolbarListener() {
            @Override
            public void onUndo() {
                undoLastColor();
            }

            @Override
            public void onDelete() {
                clearColors();
            }

            @Override
            public void onExpandToggled(boolean expanded) {
                colorGlContainer.setZoomEnabled(expanded);
            }

            @Override
            public void onSave() {
                // Before leaving, the progress image is captured if this colorUid has changed, then
                // navigation waits 300 ms.
                com.weltaria.app.util.GameStats.reportGameComplete(pageArgs.host.toParamMap());
                captureProgressIfChanged();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ColorShareUtils.navigateToDiyFragment(view, pageArgs.source, pageArgs.colorInfo.colorUid);
                    }
                }, 300);
            }

            @Override
            public void onBack() {
                // Back calls onDestroy directly, which captures progress if needed and then
                // navigates up after a delay.
                onDestroy();
            }
        });
    }

    private void initColorContainer() {
        colorGlContainer = new ColorGlContainer();
        colorGlContainer.bindView(view);

        colorGlContainer.attach(pageArgs, new ColorStackListener() {
            @Override
            public void setOffset(float offsetX, float offsetY) {

            }

            @Override
            public void setOpacity(float opacity, boolean isHidden) {
                // The container is attached before initColorStack creates the toolbar, so renderer
                // callbacks can arrive while colorToolbar is still null.
                if (colorToolbar != null) {
                    colorToolbar.setExpanded(isHidden);
                }
            }

            @Override
            public void setColorStack(final ColorStackItem colorList) {
                // A null item is ignored entirely: no flag, no toolbar refresh, no sound or
                // vibration.
                if (colorList != null) {
                    // Marks this colorUid as changed; captureProgressIfChanged checks this flag
                    // before capturing.
                    FlagStore.getInstance().setFlag(pageArgs.colorInfo.colorUid);
                    if (colorToolbar != null) {
                        colorToolbar.updateUndoVisibility(pageArgs.colorInfo.colorStack);
                        colorToolbar.updateDeleteVisibility(pageArgs.colorInfo.colorStack);
                        colorToolbar.updateSaveVisibility(pageArgs.colorInfo.colorStack);
                    }
                    colorGlContainer.pushColor(colorList);
                    // Feedback follows the user's settings: a sound when sound is on and a 30 ms
                    // vibration when vibration is on.
                    if (UserDataManager.getInstance().isSoundOn()) {
                        SoundPlayer.getInstance().play(R.raw.group_done);
                    }
                    if (UserDataManager.getInstance().isVibrateOn()) {
                        UiUtils.vibrate(30L);
                    }
                }
            }

            @Override
            public void reset() {

            }
        });
    }

    /**
     * Capture runs only when the container exists, meaning the download succeeded, and
     * setColorStack has flagged this colorUid. The flag is not cleared here, so later calls
     * capture again.
     */
    public void captureProgressIfChanged() {
        if (colorGlContainer != null) {
            if (FlagStore.getInstance().isFlag(pageArgs.colorInfo.colorUid)) {
                colorGlContainer.captureProgress();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureProgressIfChanged();

        // Navigation is delayed 200 ms so the capture above can run first.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ColorShareUtils.navigateUp(view);
                VideoAdManager.getInstance().hideBanner();
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Download and canvas setup start here rather than in onAttach; the fragment calls this
        // from lazyLoad, once for each view it shows.
        com.weltaria.app.util.GameStats.reportGameStart(pageArgs.host.toParamMap());

        // The loading panel is shown only if an earlier download has not already succeeded;
        // otherwise it is hidden at once.
        if (!pageArgs.downloadSucceeded) {
            loadingPanel.showLoading(pageArgs.source);
        } else {
            loadingPanel.hide();
        }

        pageArgs.download(new DataCallback<Boolean>() {
            @Override
            public void onResult(Boolean newVal) {
                // The result is dropped if the page's view went away while the download was
                // running.
                if (!isViewAttached()) {
                    return;
                }

                if (newVal) {
                    loadingPanel.hideWhenReady(getHandler(), new DataCallback<Integer>() {
                        @Override
                        public void onResult(Integer newVal) {
                            initColorContainer();
                            initColorStack();
                        }
                    });
                } else {
                    // On failure the page closes and a toast is shown instead of building the
                    // canvas.
                    ColorShareUtils.navigateUp(view);
                    ToastUtil.getInstance().showToast(UserApp.curApp().getMainAct().getString(R.string.zy_10001));
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

        DownloadUtils.clearCache();

        if (colorGlContainer != null) {
            // The container exists only after a successful download, so a page left during loading
            // has nothing to release.
            colorGlContainer.releaseColorView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PlainHolder newVal) {
        if (newVal != null) {
            captureProgressIfChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pops the newest stack item and makes its color the selected one, then repaints that region.
     * It searches the rest of the stack from the top for an item with the same pointMaskColor. For
     * example, with [A(mask 1, red), B(mask 2, blue), C(mask 1, green)], undo pops C and reapplies
     * A, so mask 1 turns red again. If nothing matches, the popped item itself is pushed with
     * transparent colors, which erases the region.
     */
    void undoLastColor() {
        final ColorStackItem lastColor = pageArgs.colorInfo.colorStack.pollLast();
        if (lastColor != null) {
            ColorShareUtils.initSelectColor(lastColor);
            if (!pageArgs.colorInfo.colorStack.isEmpty()) {
                ColorStackItem lastRedoColor = null;
                for (int i = pageArgs.colorInfo.colorStack.size() - 1; i >= 0; --i) {
                    final ColorStackItem colorStackItem = pageArgs.colorInfo.colorStack.get(i);
                    if (colorStackItem.pointMaskColor == lastColor.pointMaskColor) {
                        lastRedoColor = colorStackItem;
                        break;
                    }
                }
                if (lastRedoColor == null) {
                    lastRedoColor = lastColor;
                    lastRedoColor.selectColor.setStartColor("#00000000");
                    lastRedoColor.selectColor.setEndColor("#00000000");
                }
                colorGlContainer.pushColor(lastRedoColor);
            } else {
                // The stack is now empty, so the toolbar buttons are refreshed before the last
                // region is erased.
                colorToolbar.updateUndoVisibility(pageArgs.colorInfo.colorStack);
                colorToolbar.updateSaveVisibility(pageArgs.colorInfo.colorStack);
                colorToolbar.updateDeleteVisibility(pageArgs.colorInfo.colorStack);
                lastColor.selectColor.setStartColor("#00000000");
                lastColor.selectColor.setEndColor("#00000000");
                colorGlContainer.pushColor(lastColor);
            }
            // Saved after every successful undo; an empty stack makes undo do nothing and saves
            // nothing.
            UserDataManager.getInstance().savePaintedInfos();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        EventBus.getDefault().register(this);

        View bottom_v = findView(R.id.bottom_v);
        // The bottom view is shown only when a video ad can be shown.
        bottom_v.setVisibility(VideoAdGate.canShowVideoAd() ? View.VISIBLE : View.GONE);

        loadingPanel = new LoadingPanel();
        loadingPanel.bindViews(view);

        colorPlatView = findView(R.id.plat);
    }

    /**
     * Does nothing on an empty stack. Otherwise it empties the stack, saves it, refreshes the
     * three toolbar buttons from the now-empty stack and clears the rendered paint.
     */
    void clearColors() {
        if (!pageArgs.colorInfo.colorStack.isEmpty()) {
            pageArgs.colorInfo.colorStack.clear();
            UserDataManager.getInstance().savePaintedInfos();
            colorToolbar.updateUndoVisibility(pageArgs.colorInfo.colorStack);
            colorToolbar.updateDeleteVisibility(pageArgs.colorInfo.colorStack);
            colorToolbar.updateSaveVisibility(pageArgs.colorInfo.colorStack);
            colorGlContainer.clearPaint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Token newVal) {
        if (newVal != null) {
            VideoAdManager.getInstance().hideBanner();
            if (this.colorPlatView != null) {
                this.colorPlatView.refreshItemAdapter();
            }
        }
    }
}
