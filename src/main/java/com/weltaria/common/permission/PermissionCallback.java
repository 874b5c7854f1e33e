/*
 * Callback type with one no-argument method, onComplete.
 */
package com.weltaria.common.permission;

/**
 * 权限检查结束时的回调。
 */
public interface PermissionCallback {
    void onComplete();
}
