/*
 * A view-bound helper whose lifecycle hooks a LazyFragment drives: attach stores the view and
 * handler and then calls onAttach, while detach calls onDetach before clearing the view. Its
 * simple class name serves as its tag and as its map key.
 */
package com.weltaria.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class LazyComponent {
    private final String tag;
    protected View view;
    protected Handler handler;

    public LazyComponent() {
        tag = this.getClass().getSimpleName();
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public String getTag() {
        return tag;
    }

    public void attach(View view, Handler handler) {
        this.view = view;
        this.handler = handler;
        onAttach();
    }

    public void detach() {
        onDetach();
        view = null;
    }

    /**
     * Valid only while attached; view is null before attach and after detach.
     */
    public <T extends View> T findView(int resId) {
        return view.findViewById(resId);
    }

    public void onAttach() {

    }

    public void onDetach() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }
}
