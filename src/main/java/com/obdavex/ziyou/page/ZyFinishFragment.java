/*
 * Hosts the finish screen for one work, given a serialized source and a colorUid in its arguments.
 * onCreate builds the SourceColorInfo before onViewCreated creates the ZyFinishPresenter from it,
 * so the presenter gets the resolved color info. Each lazy load runs the presenter's onStop as its
 * load step, and back runs its onDestroy.
 */
package com.obdavex.ziyou.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.obdavex.ziyou.manager.SdkBridge;
import com.weltaria.app.ui.GameModeInfo;

public class ZyFinishFragment extends ZyLazyFragmentLeveBase {
    private ZyFinishPresenter presenter;

    private SourceBean source;
    private String colorUid;
    private SourceColorInfo sourceInfo;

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

        // Without arguments, source and colorUid stay null and are passed on as they are.
        if (getArguments() != null) {
            source = (SourceBean) getArguments().getSerializable("source");
            colorUid = getArguments().getString("colorUid");
        }

        sourceInfo = new SourceColorInfo(source, colorUid, getGameMode());

        // An interstitial is requested each time the fragment is created, before any view exists.
        SdkBridge.getInstance().showInterstitial();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_finish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new ZyFinishPresenter(sourceInfo);
        bindComponent(view, presenter);
    }

    @Override
    public GameModeInfo getGameMode() {
        // A new config is built on each call from the current source.
        return new ZiyouGameConfig(source);
    }

    @Override
    public String getUiName() {
        return "ZyFinish";
    }
}
