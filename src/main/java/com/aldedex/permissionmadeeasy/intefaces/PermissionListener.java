package com.aldedex.permissionmadeeasy.intefaces;

import java.util.ArrayList;

/**
 * Receives the outcome of PermissionHelper.requestPermissions, with the request code it was built
 * with.
 */
public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
