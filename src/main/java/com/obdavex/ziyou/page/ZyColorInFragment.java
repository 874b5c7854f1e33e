/*
 * Fragment for coloring a single source. It reads the source and color id from its arguments,
 * builds a SourceDownloader model from them, and gives that model to a ColorEditPage presenter,
 * which is bound to the inflated layout after a NotchAdaptPage. The lifecycle hooks forward to the
 * presenter: lazyLoad calls its onStop and a back press calls its onDestroy, each only once the
 * presenter exists.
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
import com.obdavex.ziyou.VideoAdGate;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.weltaria.app.ui.GameLazyFragment;
import com.weltaria.app.ui.GameModeInfo;

public class ZyColorInFragment extends GameLazyFragment {
    private SourceBean source;
    private String colorUid;
    private SourceDownloader model;
    private ColorEditPage presenter;
    @Override
    public boolean shouldShowBanner() {
        return VideoAdGate.canShowVideoAd();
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
        super.onBackPressed();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, source and colorUid stay null and are still passed to the model
            // and the game mode.
            source = (SourceBean) getArguments().getSerializable("source");
            colorUid=getArguments().getString("colorUid");
        }
        // getGameMode builds a new ZiyouGameConfig from source on each call, so source must be
        // read from the arguments before this line.
        model=new SourceDownloader(source,colorUid,getGameMode());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_colorin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // NotchAdaptPage is bound first, then the presenter is created and bound to the same view.
        bindComponent(view,new NotchAdaptPage());
        presenter = new ColorEditPage(model);
        bindComponent(view,presenter);
    }

    @Override
    public GameModeInfo getGameMode() {
        return new ZiyouGameConfig(source);
    }

    @Override
    public boolean shouldTrackVideoAd() {
        return true;
    }

    @Override
    public String getUiName() {
        return "ZyColorIn";
    }

    @Override
    public boolean shouldShowInterstitial() {
        return false;
    }
}
