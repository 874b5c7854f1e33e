/*
 * Contract for permission handling. It covers a check-and-request flow that reports through a
 * callback, single requests, requests held to a frequency limit, and taking in the activity's
 * permission result.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import androidx.annotation.Keep;

import com.weltaria.common.permission.PermissionCallback;
import com.weltaria.common.permission.PermissionRequest;

@Keep
public interface PermissionRequestManager {
    /**
     * Shared log tag; the implementation in this package logs with the same literal.
     */
    String TAG = "COM-PermissionRequestManager";

    void checkRequestPermission(Activity activity, PermissionCallback callback);

    void requestPermission(PermissionRequest permissionData);

    void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest);

    /**
     * Has the same parameters as Activity.onRequestPermissionsResult, so a hosting activity can
     * pass its result straight through.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
