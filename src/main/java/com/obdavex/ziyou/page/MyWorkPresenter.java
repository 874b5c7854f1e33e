/*
 * Shows the user's saved works in a list with an empty-state prompt, using a UserColorInfoHolder
 * shared with its fragment. onAttach finds the views and builds the ColorListPanel adapter, which
 * stays registered on the event bus until onDetach. onStop picks the empty or loading view from
 * the holder's colors and, 200 ms later, hands the colors and the saved scroll state to the
 * adapter. onPause writes the scroll state back into the holder so the next update can restore it.
 */
package com.obdavex.ziyou.page;

import android.view.View;

import com.obdavex.ziyou.ui.ColorListPanel;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.model.Label;
import com.obdavex.ziyou.view.ZyByRecyclerview;
import com.weltaria.app.ui.LazyComponent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MyWorkPresenter extends LazyComponent {

    UserColorInfoHolder dataHolder;

    private ZyByRecyclerview recyclerView;
    private ColorListPanel adapter;
    private View loadingView;
    private View emptyView;

    public MyWorkPresenter(UserColorInfoHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    private void initEmptyView() {
        emptyView = findView(R.id.empty_ll);

        View emptyGo = findView(R.id.empty_go_tv);
        emptyGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ColorShareUtils.isFastClick())
                    return;

                // The empty-state button only posts a Label of "lib" on the default EventBus; any
                // page switch is left to its subscribers.
                EventBus.getDefault().post(new Label("lib"));

            }
        });
    }

    private void initRecyclerView() {
        loadingView = findView(R.id.loading_iv);
        // Loading stays hidden until onStop finds works to show.
        loadingView.setVisibility(View.GONE);

        recyclerView = findView(R.id.my_rv);
        adapter = new ColorListPanel("unlock_source", "mywork", "mywork");
        adapter.initRecyclerView(recyclerView);
        adapter.registerEventBus();

        adapter.setOnLoadMoreListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ColorShareUtils.navigateUp(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        ArrayList colors = dataHolder.getUserColors();
        // A null or empty list shows the empty view; otherwise loading shows until the delayed
        // update reports a change.
        if (colors == null || colors.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the update if the view was detached during the 200 ms delay.
                if (!isViewAttached()) {
                    return;
                }

                boolean isListChanged = adapter.updateColors(colors, dataHolder.state);
                // Loading is hidden only when updateColors reports that the list changed;
                // otherwise it is left as it is.
                if (isListChanged && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, 200);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (adapter != null) {
            adapter.unregisterEventBus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            adapter.onPause();
            // The scroll state is saved on every pause and passed back in the next delayed update.
            dataHolder.state = adapter.saveScrollState();
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        initEmptyView();
        initRecyclerView();
    }
}
