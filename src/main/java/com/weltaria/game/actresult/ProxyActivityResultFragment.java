/*
 * Headless fragment that runs one startActivityForResult, passes the data of an OK result to the
 * callback and then removes itself from its activity. Request codes are drawn at random from 0 to
 * 255 and kept in a static list shared by every instance, so two proxies in flight never hold the
 * same code. Instance retention keeps the fragment and its callback across configuration changes,
 * and onDestroy drops the callback.
 */
package com.weltaria.game.actresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.weltaria.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 代理startActivityForResult的Fragment，管理其使用的requestCode
 */
public class ProxyActivityResultFragment extends Fragment {
    /**
     * Codes currently in flight across all instances; a code is added on launch and removed when
     * its result arrives.
     */
    private static final List<Integer> pendingRequestCodes = new ArrayList<>();

    private ProxyActivityLauncher.ResultCallback resultCallback;

    private boolean retainOnResume;

    private void removeSelf() {
        if (!isAdded()) return;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            AppLogger.log("ProxyActivityResultFragment", "--移除");
        }
    }

    public void launchForResult(Intent intent, ProxyActivityLauncher.ResultCallback callback) {
        resultCallback = callback;
        int requestCode;
        do {
            // nextInt(256) yields 0 to 255; if, say, 17 is already pending, the loop draws again.
            requestCode = new Random().nextInt((int) Math.pow(2.0, 8.0));
        } while (pendingRequestCodes.contains(requestCode));
        pendingRequestCodes.add(requestCode);
        AppLogger.log("ProxyActivityResultFragment", "--startActivityForResult，requestCode：" + requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.log("ProxyActivityResultFragment", "--onActivityResult，requestCode：" + requestCode + ",resultCode:" + resultCode);
        // The cast to Integer makes List.remove(Object) drop the value rather than the element at
        // that index.
        pendingRequestCodes.remove((Integer) requestCode);
        // Canceled and other result codes skip the callback, but the fragment is still removed
        // below.
        if (resultCode == Activity.RESULT_OK) {
            if (resultCallback != null) resultCallback.onResult(data);
        }
        removeSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With retainOnResume false the fragment removes itself on its first resume; the launcher
        // sets it true so the fragment stays until its result arrives.
        if (!retainOnResume) removeSelf();
    }

    public void setRetainOnResume(boolean retainOnResume) {
        this.retainOnResume = retainOnResume;
    }
}
