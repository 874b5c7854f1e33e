/*
 * Shows sources in a two-column staggered grid with paging. initRecyclerView creates the backing
 * list, adapter and layout manager and wires the click and long-click actions. updateSources
 * replaces the contents and fades the grid in, and appendSources adds the next page and ends the
 * load-more state. While registered on EventBus, a Token event redraws the whole list and a
 * PaintKey event redraws the source whose id equals paintId. sourceKey and sourceName are kept to
 * be passed along when an item is clicked.
 */
package com.obdavex.ziyou.ui;

import android.animation.ObjectAnimator;
import android.os.Parcelable;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.adapter.ZyLibraryPageFragmentAdapter;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.model.PaintKey;
import com.obdavex.ziyou.model.Token;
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
 * SourceListPanel — 源列表面板
 * <p>
 * 管理源列表中的 RecyclerView 视图、数据列表、适配器与交互逻辑。
 */
public class SourceListPanel {

    // ── 源列表 ──
    private ZyLibraryPageFragmentAdapter adapter;

    // ── 页面信息 ──
    private final String sourceKey;
    /**
     * Passed with sourceKey to handleColorUnlock on each item click.
     */
    private final String sourceName;
    private ArrayList<SourceBean> sourceList;
    private StaggeredGridLayoutManager layoutManager;
    private ZyByRecyclerview recyclerView;

    public SourceListPanel(String sourceKey, String sourceName, String pageTag) {
        this.sourceKey = sourceKey;
        this.sourceName = sourceName;
    }

    /**
     * 初始化 RecyclerView — 配置布局管理器、适配器、装饰器、点击回调。
     *
     * @param rv 需要初始化的 RecyclerView
     */
    public void initRecyclerView(ZyByRecyclerview rv) {
        recyclerView = rv;

        // Hidden until updateSources fades it in.
        recyclerView.setAlpha(0f);

        sourceList = new ArrayList<>();
        adapter = new ZyLibraryPageFragmentAdapter(sourceList);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new ZyRecyclerTopItemDecoration(DensityUtil.dip2px(AppBaseApp.cur(), 1f)));
        adapter.setItemListener(new ZyLibraryPageFragmentAdapter.ItemEventListener() {

            @Override
            public void onItemClick(int position) {
                // Skips a position past the end of the list.
                if (position < sourceList.size()) {
                    SourceBean sourceBean = sourceList.get(position);
                    // Passes rv, the same view this panel was initialized with.
                    ColorShareUtils.handleColorUnlock(rv, sourceBean, sourceKey, sourceName);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                if (position < sourceList.size()) {
                    SourceBean sourceBean = sourceList.get(position);
                    // A long click copies the tapped bean to the clipboard using the application
                    // context.
                    ColorShareUtils.copyBeanToClipboard(AppBaseApp.cur(), sourceBean);
                }
            }
        });
    }

    /**
     * 刷新 RecyclerView。
     */
    public void refreshList() {
        // Does nothing before initRecyclerView. Token events call this to redraw every row.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新加载资源页数据 — 清空旧列表，填充新资源，动画过渡。
     *
     * @param scrollState 需恢复的滚动位置（传入 null 则不恢复）
     */
    public boolean updateSources(List<SourceBean> list, Parcelable scrollState) {
        // Returns false before initRecyclerView, as in ColorListPanel.updateColors. The contents
        // are replaced in place so the adapter's list stays current.
        if (recyclerView == null || adapter == null || layoutManager == null) return false;
        sourceList.clear();
        sourceList.addAll(list);
        adapter.notifyDataSetChanged();

        if (scrollState != null) {
            layoutManager.onRestoreInstanceState(scrollState);
        }

        // Fades from 0 to full over 300 ms after a 200 ms delay, matching the alpha of 0 set in
        // initRecyclerView.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(recyclerView, "alpha", 0f, 1f);
        alphaAnim.setDuration(300L);
        alphaAnim.setStartDelay(200L);
        alphaAnim.start();
        return true;
    }

    // ── 通用事件总线订阅者 ──

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * A null listener disables load-more; otherwise the listener is attached. Requires
     * initRecyclerView to have run.
     */
    public void setOnLoadMoreListener(ByRecyclerView.OnLoadMoreListener listener) {
        if (listener == null) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setOnLoadMoreListener(listener);
        }
    }

    public Parcelable saveScrollState() {
        if (layoutManager != null) {
            return layoutManager.onSaveInstanceState();
        }
        return null;
    }

    public void appendSources(List<SourceBean> list) {
        // Ends the load-more state first, even for an empty page, so the loading indicator stops.
        // An empty page then adds nothing and skips the notify.
        recyclerView.loadMoreComplete();
        if (!list.isEmpty()) {
            sourceList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws the first source whose int id matches. No match changes nothing.
     */
    public void refreshSourceById(int sourceId) {
        if (sourceList == null || adapter == null) return;
        int pos = -1;
        for (int i = 0; i < sourceList.size(); i++) {
            if (sourceId == sourceList.get(i).id) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            adapter.notifyItemChanged(pos);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Token token) {
        if (token != null) {
            refreshList();
        }
    }

    /**
     * The event's paintId is compared against SourceBean.id to find the row to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(PaintKey key) {
        if (key != null) {
            refreshSourceById(key.paintId);
        }
    }

    // ── 生命周期 ──

    public void onPause() {
    }

    public void onResume() {
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

}
