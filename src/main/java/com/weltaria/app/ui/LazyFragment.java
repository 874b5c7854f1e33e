/*
 * Base fragment that defers its first load to the first resume while it is not hidden, reports a
 * UI-open event once per created instance, and pauses and resumes its bound LazyComponents along
 * with itself. Components share one main-thread handler with the fragment, and every pending post
 * on that handler is dropped when the view is destroyed. Back presses go to the abstract
 * onBackPressed through a callback tied to this fragment's lifecycle.
 */
package com.weltaria.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class LazyFragment extends Fragment {
    /**
     * Keyed by component tag (the simple class name), so binding a second component of the same
     * class replaces the earlier entry, which this fragment then no longer pauses, resumes or
     * detaches.
     */
    Map<String, LazyComponent> components;
    /**
     * 是否已请求数据
     */
    private boolean isLoaded = false;
    private Handler handler;

    /**
     * Set on create and cleared at the first lazyLoad, so a recreated view loads again but does
     * not report ui_open a second time.
     */
    private boolean pendingLazyInit = true;

    protected void unbindComponents() {
        if (components == null) return;

        for (String key : components.keySet()) {
            LazyComponent component = components.get(key);
            if (component != null) {
                component.detach();
            }
        }
        components.clear();
    }

    protected void reportUiOpen() {
        GameStats.reportUiOpen(getGameMode().toParamMap(), getUiName(), getParentUiName());
    }

    /**
     * 懒加载
     */
    public void lazyLoad() {
        if (pendingLazyInit) {
            pendingLazyInit = false;
            reportUiOpen();
        }
        if (getView() != null) {
            getView().requestLayout();
        }
    }

    protected void pauseComponents() {
        if (components == null) return;

        for (String key : components.keySet()) {
            LazyComponent component = components.get(key);
            if (component != null) {
                component.onPause();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingLazyInit = true;
        Logger.log("onCreate:" + this.getClass().getSimpleName());
        // Registered with this fragment as lifecycle owner, so it only intercepts back while the
        // fragment is started and is removed when the fragment is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LazyFragment.this.onBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("onDestroy:" + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that the next onResume with a new view runs lazyLoad again.
        isLoaded = false;
        Logger.log("onDestroyView:" + this.getClass().getSimpleName());
        unbindComponents();
        if (handler != null) {
            // This also cancels posts made by subclasses and bound components, since bindComponent
            // hands them this same handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause:" + this.getClass().getSimpleName());
        if (isLoaded) {
            pauseComponents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume:" + this.getClass().getSimpleName());
        // A hidden fragment is not loaded here; in this class only onResume calls lazyLoad, so
        // loading waits for a resume while shown.
        if (!isLoaded && !isHidden()) {
            lazyLoad();
            Logger.log("lazyInit:" + this.getClass().getSimpleName());
            isLoaded = true;
        } else {
            Logger.log("isLoaded:" + isLoaded + "isHidden():" + isHidden() + this.getClass().getSimpleName());
        }
        if (isLoaded) {
            resumeComponents();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log("onStart:" + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onStop:" + this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Logger.log("onViewCreated:" + this.getClass().getSimpleName());
        super.onViewCreated(view, savedInstanceState);
    }

    protected void resumeComponents() {
        if (components == null) return;

        for (String key : components.keySet()) {
            LazyComponent component = components.get(key);
            if (component != null) {
                component.onResume();
            }
        }
    }

    protected void bindComponent(View anchor, LazyComponent component) {
        if (components == null) {
            components = new HashMap<>();
        }

        components.put(component.getTag(), component);
        // The component receives this fragment's handler, replacing any handler it created for
        // itself.
        component.attach(anchor, getHandler());
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public abstract String getUiName();

    /**
     * Empty by default, which makes reportUiOpen leave out ui_name_last.
     */
    public String getParentUiName() {
        return "";
    }

    public abstract GameModeInfo getGameMode();

    public abstract void onBackPressed();
}
