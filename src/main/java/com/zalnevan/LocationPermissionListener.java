/*
 * Dialog button handler for fine location access. If the permission is marked permanently denied,
 * it opens the app settings; otherwise it requests the permission again under request code 103.
 */
package com.zalnevan;

import android.Manifest;
import android.content.DialogInterface;

import com.talvarex.PermissionHelper;

final class LocationPermissionListener implements DialogInterface.OnClickListener {
    private PermissionHelper permissionHelper;

    LocationPermissionListener(HomeFragment homeFragment, PermissionHelper permissionHelper) {
        this.permissionHelper = permissionHelper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (permissionHelper.isPermanentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION))
            permissionHelper.openAppSettings();
        else
            permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 103);
    }
}
