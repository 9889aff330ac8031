/*
 * Two callbacks with no arguments that report whether a permission request succeeded or failed.
 */
package com.pj.zd.detection.interFace;

/**
 * 获取权限监听
 */
public interface IPermissionsListener {

    void onPermissionsSuccess();

    void onPermissionsFail();
}
