/*
 * Runs a lazily loaded, paged list of sources. onAttach builds a SourceListPanel on the recycler,
 * registers its EventBus handling and wires load-more to fetch the next page and append it. onStop
 * loads a page and, 200 ms later, refreshes the panel from everything the loader has collected.
 * onPause keeps the scroll state in the loader so refreshSources can hand it back to the panel,
 * and onDetach unregisters.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.ui.SourceListPanel;
import com.obdavex.ziyou.view.ZyByRecyclerview;
import com.weltaria.app.ui.LazyComponent;

import java.util.ArrayList;
import java.util.List;

import app.ads.bridge.DataCallback;
import me.jingbin.library.ByRecyclerView;

public class SourceListPage extends LazyComponent {

    SourceListLoader sourceProvider;
    private SourceListPanel sourceAdapter;
    private View loadingView;

    public SourceListPage(SourceListLoader sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        final ZyByRecyclerview rv_category = findView(R.id.rv_category);
        loadingView = findView(R.id.loading_iv);

        sourceAdapter = new SourceListPanel("zy_unlock_source", sourceProvider.uiName, sourceProvider.groupName);
        sourceAdapter.initRecyclerView(rv_category);
        //绑定 eventBus 事件
        sourceAdapter.registerEventBus();

        sourceAdapter.setOnLoadMoreListener(new ByRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages from load-more are appended straight to the panel rather than going
                // through collectLoadedSources.
                SourceListPage.this.sourceProvider.loadPage(sourceProvider.sourceType, new DataCallback<List<SourceBean>>() {
                    @Override
                    public void onResult(List<SourceBean> sources) {
                        sourceAdapter.appendSources(sources);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sourceAdapter != null) {
            sourceAdapter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sourceProvider.loadPage(sourceProvider.sourceType, sources -> onSourcesLoaded(sources));
    }

    private void onSourcesLoaded(List sourceList) {
        // The delivered list is not used; refreshSources reads the loader's collected sources
        // instead, after a 200 ms delay.
        getHandler().postDelayed(this::refreshSources, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ColorShareUtils.navigateUp(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        sourceAdapter.unregisterEventBus();
    }

    public void refreshSources() {
        // The delayed refresh is skipped if the view went away in the meantime.
        if (!isViewAttached()) {
            return;
        }
        ArrayList<SourceBean> rows = sourceProvider.collectLoadedSources();
        // The loader's saved scroll state is passed with the rows, and the return value tells
        // whether the shown list changed.
        boolean isListChanged = sourceAdapter.updateSources(rows, sourceProvider.savedState);
        // The loading indicator is hidden once the list is set, empty or unchanged too.
        if (isListChanged) {
            if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (sourceAdapter != null) {
            sourceAdapter.onPause();
            // The state is stored on the loader so a later refreshSources can restore the scroll
            // position.
            sourceProvider.savedState = sourceAdapter.saveScrollState();
        }
    }
}
