/*
 * Starts an activity for a result from a FragmentActivity by adding a headless
 * ProxyActivityResultFragment to it and letting that fragment call startActivityForResult. The
 * result comes back through ResultCallback, and each launcher attaches its own fragment when it is
 * constructed.
 */
package com.weltaria.game.actresult;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class ProxyActivityLauncher {
    public interface ResultCallback {
        void onResult(Intent data);
    }

    private ProxyActivityResultFragment fragment;

    public ProxyActivityLauncher(Context ctx) {
        // Throws ClassCastException if the context is not a FragmentActivity.
        this((FragmentActivity) ctx);
    }

    public ProxyActivityLauncher(FragmentActivity activity) {
        fragment = attachFragment(activity);
    }

    private ProxyActivityResultFragment attachFragment(FragmentActivity activity) {
        ProxyActivityResultFragment fragment = new ProxyActivityResultFragment();
        fragment.setRetainOnResume(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .add(fragment, "DBT-ProxyActivityResult")
                .commitAllowingStateLoss();
        // Runs the add at once, so the fragment is attached before launch calls
        // startActivityForResult on it; a fragment that is not attached cannot start an activity.
        fm.executePendingTransactions();
        return fragment;
    }

    public void launch(Intent intent, ResultCallback callback) {
        fragment.launchForResult(intent, callback);
    }
}
