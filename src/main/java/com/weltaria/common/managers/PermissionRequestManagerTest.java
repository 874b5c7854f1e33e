/*
 * Permission manager that requests nothing and shows no dialogs. Every method logs under the
 * COM-PermissionRequestManager tag, and only checkRequestPermission acts beyond that.
 */
package com.weltaria.common.managers;

import android.app.Activity;

import com.weltaria.common.permission.PermissionCallback;
import com.weltaria.common.permission.PermissionRequest;
import com.weltaria.common.utils.AppLogger;

public class PermissionRequestManagerTest implements PermissionRequestManager {

    @Override
    public void checkRequestPermission(Activity activity, PermissionCallback callback) {
        AppLogger.log("COM-PermissionRequestManager", "Test checkRequestPermission");
        // Completing the callback at once lets a flow waiting on it continue as though the check
        // passed; a null callback is simply skipped.
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * The request object is never read: the call is logged and dropped.
     */
    @Override
    public void requestPermission(PermissionRequest permissionData) {
        AppLogger.log("COM-PermissionRequestManager", "Test requestPermission");

    }

    @Override
    public void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest) {
        AppLogger.log("COM-PermissionRequestManager", "Test requestPermissionWithFrequencyLimit");

    }

    /**
     * Results are only logged; none of the arrays or the request code is inspected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.log("COM-PermissionRequestManager", "Test onRequestPermissionsResult");

    }


}
