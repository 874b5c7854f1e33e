/*
 * Fragment for the beautify screen. It builds a SourceColorHolder model from the source and color
 * id in its arguments, and once the view exists it binds a BeautifyPresenter over that model and
 * asks SdkBridge for an interstitial. lazyLoad forwards to the presenter's onStop once the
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
import com.obdavex.ziyou.ZiyouGameConfig;
import com.obdavex.ziyou.manager.SdkBridge;
import com.weltaria.app.ui.GameModeInfo;

public class ZyDiyFragment extends ZyLazyFragmentLeveBase {

    private String colorUid;
    private SourceBean source;
    private SourceColorHolder model;
    private BeautifyPresenter presenter;

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        if (presenter != null) {
            presenter.onStop();
        }

    }

    @Override
    public void onBackPressed() {
        // A back press only destroys the presenter; the superclass onBackPressed is not called
        // here.
        if (presenter != null) {
            presenter.onDestroy();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            source = (SourceBean) getArguments().getSerializable("source");
            colorUid=getArguments().getString("colorUid");
        }
         // getGameMode reads source, so the arguments must be unpacked first; missing arguments
         // leave both values null.
         model=new SourceColorHolder(source,colorUid,getGameMode());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_diy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new BeautifyPresenter(model);
        // The presenter is created here rather than in onCreate because binding needs the inflated
        // view.
        bindComponent(view, presenter);
        SdkBridge.getInstance().showInterstitial();

    }
    @Override
    public String getUiName() {
        return "ZyDIY";
    }

    @Override
    public GameModeInfo getGameMode() {
        return new ZiyouGameConfig(source);
    }

}
