/*
 * Shows toasts on the main thread by posting them to a Handler bound to the main looper, so any
 * thread may call it.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltaria.common.UserApp;

/**
 * Toast 提示；任何线程都可以调用，显示放到主线程。
 */
public class ToastUtil {

    private static final ToastUtil instance = new ToastUtil();

    /**
     * Created with the class; the main looper always exists, so this works even when the first use
     * is off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return instance;
    }

    public void show(Context context, String msg) {
        showToast(context, msg, false);
    }

    public void showToast(String msg) {
        showToast(UserApp.curApp(), msg, false);
    }

    public void showToast(final Context context, final String msg, final boolean isLong) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding on to an activity that may
                // finish before the post runs.
                Toast.makeText(context.getApplicationContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
