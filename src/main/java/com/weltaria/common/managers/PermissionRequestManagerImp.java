/*
 * Runs two permission flows that share onRequestPermissionsResult. checkRequestPermission asks for
 * every manifest permission not yet granted and calls back once the user answers, whatever the
 * answer. requestPermission asks, on the main Activity, for a PermissionRequest's required and
 * optional permissions. It reports the granted list only when all required ones are granted. Each
 * flow holds one pending object under its own request code and clears it before calling back. The
 * frequency-limited variant records the ask time for each permission in DBT_PermissionRequest
 * preferences, then delegates.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.permission.PermissionCallback;
import com.weltaria.common.permission.PermissionRequest;
import com.weltaria.common.utils.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：在主 Activity 上向系统申请，结果由主 Activity 的 onRequestPermissionsResult 转回这里。
 */
@Keep
public class PermissionRequestManagerImp implements PermissionRequestManager {
    /**
     * These request codes tell the two flows apart when results come back. They must differ from
     * each other and from other codes the main Activity uses.
     */
    private static final int CHECK_REQUEST_CODE = 0x5101;
    private static final int REQUEST_CODE = 0x5102;
    /**
     * 限频申请：同一权限 24 小时内只向用户问一次。
     */
    private static final long FREQUENCY_LIMIT_MS = 24 * 60 * 60 * 1000L;

    /**
     * Holds the callback of the latest check request until its result arrives.
     */
    private PermissionCallback pendingCallback;
    private PermissionRequest pendingRequest;

    /**
     * 申请清单里声明了但还没授予的权限（普通权限安装时即授予，剩下的是运行时权限），用户答复后回调；
     * 都已授予时立即回调。
     */
    @Override
    public void checkRequestPermission(Activity activity, PermissionCallback callback) {
        // Starts empty, so a failed package lookup falls through to an immediate onComplete.
        String[] missing = new String[0];
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                missing = notGranted(activity, Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.log(TAG, "checkRequestPermission: " + e);
        }
        if (missing.length == 0) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        pendingCallback = callback;
        // The answer returns through the Activity's onRequestPermissionsResult, which must forward
        // it to this object.
        ActivityCompat.requestPermissions(activity, missing, CHECK_REQUEST_CODE);
    }

    @Override
    public void requestPermission(PermissionRequest permissionData) {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || permissionData == null) {
            AppLogger.log(TAG, "requestPermission: no main activity");
            return;
        }
        String[] missing = notGranted(activity, allPermissions(permissionData));
        if (missing.length == 0) {
            // When nothing is missing, the callback gets every listed permission, required and
            // optional.
            permissionData.onPermissionsGranted(allPermissions(permissionData).toArray(new String[0]));
            return;
        }
        AppLogger.log(TAG, "requestPermission: " + Arrays.toString(missing));
        pendingRequest = permissionData;
        // Only the missing permissions are asked for. The rest are checked again when the result
        // arrives.
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
    }

    /**
     * 24 小时内问过的权限不再问；必需的权限都已授予时照常回调。
     */
    @Override
    public void requestPermissionWithFrequencyLimit(PermissionRequest permissionRequest) {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || permissionRequest == null) {
            AppLogger.log(TAG, "requestPermissionWithFrequencyLimit: no main activity");
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("DBT_PermissionRequest", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        String[] missing = notGranted(activity, allPermissions(permissionRequest));
        for (String permission : missing) {
            // One missing permission asked within the window stops the whole request, even if the
            // others are new. A never-asked permission reads 0 and always passes. Example: asked
            // 10 hours ago gives 36,000,000 < 86,400,000, so the method returns without any
            // callback.
            if (now - prefs.getLong(permission, 0) < FREQUENCY_LIMIT_MS) {
                AppLogger.log(TAG, "requestPermissionWithFrequencyLimit: asked lately " + permission);
                return;
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Times are recorded before asking, so a request that never shows a dialog still starts
        // the 24-hour window. With nothing missing, no times are written and requestPermission
        // reports everything as granted.
        for (String permission : missing) {
            editor.putLong(permission, now);
        }
        editor.apply();
        // requestPermission works out the missing list again and checks the main Activity again.
        requestPermission(permissionRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLogger.log(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        // Results with any other code, or with no pending object, are ignored.
        if (requestCode == CHECK_REQUEST_CODE && pendingCallback != null) {
            PermissionCallback callback = pendingCallback;
            // Cleared before the call, so a callback that starts a new check is not wiped out.
            pendingCallback = null;
            callback.onComplete();
        } else if (requestCode == REQUEST_CODE && pendingRequest != null) {
            PermissionRequest request = pendingRequest;
            pendingRequest = null;
            Activity activity = UserAppHelper.getInstance().getMainAct();
            List<String> granted = new ArrayList<>();
            for (String permission : allPermissions(request)) {
                // 这次问过的看答复，没问的是之前已授予的
                int index = Arrays.asList(permissions).indexOf(permission);
                // An empty grantResults, as when the dialog is cancelled, counts as denied.
                // Example: required CAMERA is asked and denied, while optional location was
                // already granted. CAMERA reads -1 here, location falls through to
                // checkSelfPermission, so only location is granted and the request gets no
                // callback.
                boolean isGranted = index >= 0 ? grantResults.length > index && grantResults[index] == PackageManager.PERMISSION_GRANTED
                        : activity != null && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                if (isGranted) {
                    granted.add(permission);
                }
            }
            // If any required permission is denied, the request is only logged and gets no
            // callback.
            if (granted.containsAll(Arrays.asList(request.getPermissions()))) {
                request.onPermissionsGranted(granted.toArray(new String[0]));
            } else {
                AppLogger.log(TAG, "required permission denied");
            }
        }
    }

    private static List<String> allPermissions(PermissionRequest request) {
        // Copied into a new list so the optional permissions can be appended after the required
        // ones. getPermissions must not return null.
        List<String> all = new ArrayList<>(Arrays.asList(request.getPermissions()));
        if (request.getOptionalPermissions() != null) {
            all.addAll(Arrays.asList(request.getOptionalPermissions()));
        }
        return all;
    }

    private static String[] notGranted(Context context, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
