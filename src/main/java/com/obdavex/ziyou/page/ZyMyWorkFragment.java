/*
 * Hosts the my-work page, where one UserColorInfoHolder made in onCreate is shared by the works
 * list presenter and the settings presenter. onViewCreated binds a NotchAdaptPage, then both
 * presenters. Each lazy load, after the base comment check, runs their onStop. Back runs the works
 * presenter's onDestroy, which navigates up.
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

public class ZyMyWorkFragment extends ZyLazyFragmentLeve1 {

    private UserColorInfoHolder adapterHolder;
    private MyWorkPresenter presenter;
    private SettingPresenter settingPresenter;

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        // The presenters are null until onViewCreated, so these checks skip a lazy load that comes
        // earlier.
        if (presenter != null) {
            presenter.onStop();
        }
        if (settingPresenter != null) {
            settingPresenter.onStop();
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

        // The holder must exist before onViewCreated, which hands it to both presenters.
        adapterHolder = new UserColorInfoHolder(getGameMode());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_mywork, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindComponent(view, new NotchAdaptPage());

        presenter = new MyWorkPresenter(adapterHolder);
        bindComponent(view, presenter);

        settingPresenter = new SettingPresenter(adapterHolder);
        bindComponent(view, settingPresenter);
    }

    @Override
    public GameModeInfo getGameMode() {
        return new ZiyouGameConfig(null);
    }

    @Override
    public String getUiName() {
        return "ZyMyWork";
    }
}
