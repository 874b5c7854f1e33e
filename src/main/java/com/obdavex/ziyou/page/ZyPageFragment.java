/*
 * Hosts one group's list of sources, identified by a group id and name. newInstance puts both into
 * the arguments, onCreate reads them into a SourceListLoader, and onViewCreated binds a
 * SourceListPage built from that loader. It extends LazyFragment directly, so it has none of the
 * duration reporting or comment check of the other pages. Each lazy load runs the page's onStop,
 * and back runs its onDestroy.
 */
package com.obdavex.ziyou.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdavex.ziyou.R;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.weltaria.app.ui.GameModeInfo;
import com.weltaria.app.ui.LazyFragment;

public class ZyPageFragment extends LazyFragment {

    private SourceListPage presenter;

    private int groupId;
    private String groupName;
    private SourceListLoader pageInfo;

    /**
     * Use this factory so the group survives re-creation through the arguments bundle.
     */
    public static ZyPageFragment newInstance(int groupId, String groupName) {
        ZyPageFragment fragment = new ZyPageFragment();
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the group id stays 0 and the name stays null.
        if (getArguments() != null) {
            groupId = getArguments().getInt("groupId");
            groupName = getArguments().getString("groupName");
        }

        // The loader gets the ui name "ZyPage" and a config with no source.
        pageInfo = new SourceListLoader(groupId, groupName, getUiName(), getGameMode());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new SourceListPage(pageInfo);
        bindComponent(view, presenter);
    }

    @Override
    public GameModeInfo getGameMode() {
        return new ZiyouGameConfig(null);
    }

    @Override
    public String getUiName() {
        return "ZyPage";
    }
}
