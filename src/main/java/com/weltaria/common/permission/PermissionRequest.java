/*
 * Interface a caller implements to supply permission names and to receive the required permissions
 * once they are granted.
 */
package com.weltaria.common.permission;

/**
 * 一次权限申请：必需的权限、可选的权限，以及必需权限都拿到后的回调。
 */
public interface PermissionRequest {
    String[] getPermissions();

    /**
     * 可为 null。
     */
    String[] getOptionalPermissions();

    /**
     * 必需的权限都已授予时调用，参数是已授予的权限。
     */
    void onPermissionsGranted(String[] requiredPermissions);
}
