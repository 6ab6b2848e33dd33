package com.zalnevan;

import android.content.DialogInterface;

import com.talvarex.PermissionHelper;

final class LocationPermissionListener implements DialogInterface.OnClickListener {
    private PermissionHelper permissionHelper;

    LocationPermissionListener(HomeFragment homeFragment, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        // Once the permission is permanently denied, a new request shows no prompt, so app
        // settings open instead. Request code 103 must match the result handler.
        if (permissionHelper.isPermanentlyDenied("android.permission.ACCESS_FINE_LOCATION"))
            permissionHelper.openAppSettings();
        else
            permissionHelper.requestPermission("android.permission.ACCESS_FINE_LOCATION", 103);
    }
}
