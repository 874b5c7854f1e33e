/*
 * Hosts the library page and its background music. onCreate reads needBack and builds the
 * CategoryTabs info; when music is on, it loads the track and resumes playback 1.5 s later.
 * onDestroy stops the player. onViewCreated binds a NotchAdaptPage and then a ZyLibraryPage that
 * uses the child fragment manager. Each lazy load, after the base comment check, runs the page's
 * onStop.
 */
package com.obdavex.ziyou.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdavex.data.material.BgMusicPlayer;
import com.obdavex.ziyou.R;
import com.obdavex.ziyou.ZiyouGameConfig;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.GameModeInfo;

public class ZyLibFragment extends ZyLazyFragmentLeve1 {

    private ZyLibraryPage presenter;

    private boolean needBack;
    private CategoryTabs libInfo;

    @Override
    public void lazyLoad() {
        super.lazyLoad();

        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            needBack = getArguments().getBoolean("needBack");
        }

        libInfo = new CategoryTabs(needBack, getGameMode());

        if (UserDataManager.getInstance().isMusicOn()) {
            BgMusicPlayer.getInstance().loadTrack(R.raw.xsh_bgm_3);
        }

        // Music is checked again when the delayed resume runs, so turning it off in the 1.5 s gap
        // keeps it silent.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UserDataManager.getInstance().isMusicOn()){
                    BgMusicPlayer.getInstance().resume();
                }
            }
        }, 1500);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zy_fragment_lib, container, false);
    }

    /**
     * Back is consumed with no action on this page.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BgMusicPlayer.getInstance().stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindComponent(view, new NotchAdaptPage());

        // The child fragment manager lets the library page host nested fragments owned by this
        // one.
        presenter = new ZyLibraryPage(libInfo, getChildFragmentManager());
        bindComponent(view, presenter);
    }

    @Override
    public GameModeInfo getGameMode() {
        // No source applies to the library, so the config gets null.
        return new ZiyouGameConfig(null);
    }

    @Override
    public String getUiName() {
        return "ZyLib";
    }
}
