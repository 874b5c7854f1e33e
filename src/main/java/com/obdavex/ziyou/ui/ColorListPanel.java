/*
 * Shows the user's colored works in a two-column staggered grid. initRecyclerView creates the
 * backing list, adapter and layout manager and wires the item actions: open, delete after
 * confirmation, download and share. The other methods return early or do nothing until it has run.
 * updateColors refills the same list instance the adapter holds and then fades the grid in.
 * PaintKey events from EventBus redraw the item whose colorUid matches, while the panel is
 * registered through registerEventBus and unregisterEventBus.
 */
package com.obdavex.ziyou.ui;

import android.animation.ObjectAnimator;
import android.os.Parcelable;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ads.bridge.DataCallback;
import com.obdavex.ziyou.adapter.ZyLibraryPageFragmentAdapterMyWork;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.dialog.ConfirmDialog;
import com.obdavex.ziyou.manager.UserDataManager;
import com.obdavex.ziyou.model.PaintKey;
import com.obdavex.ziyou.view.ZyByRecyclerview;
import com.obdavex.ziyou.view.ZyRecyclerTopItemDecoration;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ColorListPanel — 色彩列表面板
 * <p>
 * 管理 "我的作品" 页面中的色彩列表视图。
 */
public class ColorListPanel {

    // ── 列表与适配器 ──
    private ZyLibraryPageFragmentAdapterMyWork adapter;
    /**
     * The adapter holds this exact instance, so every change mutates it in place. It is replaced
     * only when initRecyclerView runs.
     */
    private ArrayList<ZyUserColorInfo> colorList;
    private StaggeredGridLayoutManager layoutManager;
    private ZyByRecyclerview recyclerView;

    public ColorListPanel(String sourceKey, String sourceName, String pageTag) {
    }

    // ─────────────────────────────────────────────
    // 色彩列表管理
    // ─────────────────────────────────────────────

    /**
     * 用新数据替换作品列表，并淡入显示。
     */
    public boolean updateColors(List<ZyUserColorInfo> list, Parcelable scrollState) {
        // Returns false before initRecyclerView, telling the caller the data was not applied.
        if (recyclerView == null || adapter == null || layoutManager == null) return false;
        // Clearing and refilling, rather than assigning a new list, keeps the adapter's reference
        // pointing at the current data.
        colorList.clear();
        colorList.addAll(list);
        adapter.notifyDataSetChanged();

        // The saved position is restored after the notify, so it applies to the new items. A null
        // state leaves the scroll where it is.
        if (scrollState != null) {
            layoutManager.onRestoreInstanceState(scrollState);
        }

        // Each call restarts the fade from 0. With a 200 ms delay and a 300 ms duration, the grid
        // is fully visible 500 ms after the call.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setStartDelay(200);
        alphaAnim.start();
        return true;
    }

    /**
     * Redraws only the first item whose colorUid matches. No match leaves the list untouched.
     */
    public void refreshColorItem(String colorUid) {
        if (colorList == null || adapter == null) return;
        int pos = -1;
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i).colorUid.equals(colorUid)) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Returns null before initRecyclerView, and updateColors treats a null state as nothing to
     * restore.
     */
    public Parcelable saveScrollState() {
        if (layoutManager != null) {
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

    /**
     * The scan has no break, so when uids repeat, the last match is the one removed.
     */
    public void removeColorByUid(String colorUid) {
        if (colorList == null || adapter == null) return;
        int pos = -1;
        for (int i = 0; i < colorList.size(); i++) {
            if (colorList.get(i).colorUid.equals(colorUid)) {
                pos = i;
            }
        }
        if (pos != -1) {
            colorList.remove(pos);
            adapter.notifyDataSetChanged();
        }
    }

    // ─────────────────────────────────────────────
    // 初始化 RecyclerView
    // ─────────────────────────────────────────────

    public void initRecyclerView(ZyByRecyclerview rv) {
        this.recyclerView = rv;
        // Hidden until the first successful updateColors fades it in.
        recyclerView.setAlpha(0f);

        colorList = new ArrayList<>();
        adapter = new ZyLibraryPageFragmentAdapterMyWork(colorList);

        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The decoration spacing of 1 dp is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(
                new ZyRecyclerTopItemDecoration(DensityUtil.dip2px(AppBaseApp.cur(), 1f)));

        adapter.setItemListener(new ZyLibraryPageFragmentAdapterMyWork.ItemEventListener() {
            @Override
            public void onItemDelete(final ZyUserColorInfo info) {
                // Any non-null dialog result counts as confirmation. The work is removed from the
                // user data first and then from this list.
                ConfirmDialog.showDeleteDialog(new DataCallback<Integer>() {
                    @Override
                    public void onResult(Integer result) {
                        if (result != null) {
                            UserDataManager.getInstance().removePaintedInfo(info);
                            removeColorByUid(info.colorUid);
                        }
                    }
                });
            }

            @Override
            public void onItemLongClick(final int position) {
                colorList.size();
            }

            @Override
            public void onItemClick(int position) {
                // Guards against a position past the end of the list.
                if (position < colorList.size()) {
                    ZyUserColorInfo item = colorList.get(position);
                    ColorShareUtils.openUserColor(item.source, item.colorUid);
                }
            }

            @Override
            public void onItemDownload(final ZyUserColorInfo info) {
                ColorShareUtils.saveColorImageToGallery(info.source, info, null);
            }

            @Override
            public void onItemShare(final ZyUserColorInfo info) {
                ColorShareUtils.shareColorImageSimple(info.source, info, null);
            }
        });
    }

    // ─────────────────────────────────────────────
    // EventBus
    // ─────────────────────────────────────────────

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * A null listener turns load-more off; otherwise the listener is set. Requires
     * initRecyclerView to have run.
     */
    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener listener) {
        if (listener == null) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setOnLoadMoreListener(listener);
        }
    }

    /**
     * Delivered on the main thread, so the adapter notify inside refreshColorItem runs on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaintKey key) {
        if (key != null) {
            refreshColorItem(key.colorUid);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
