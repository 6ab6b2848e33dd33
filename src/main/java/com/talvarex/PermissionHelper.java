/*
 * Wraps runtime permission checks and requests for one activity. The check methods compare the
 * self-permission result with PERMISSION_GRANTED. The request methods pass permissions and request
 * codes to ActivityCompat, so the answers arrive in the activity's permission-result callback.
 * requestPermissionWithRationale first shows an explanation dialog when the system asks for one,
 * and openAppSettings sends the user to the app's page in system settings.
 */
package com.talvarex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public final class PermissionHelper {

	/**
	 * Held as a Context for dialogs and permission checks, but always set from an Activity; the
	 * request methods rely on that when they cast it back.
	 */
	private Context context;

	public PermissionHelper(Activity activity) {
		context=activity;
	}

	/**
	 * Asks for every given permission in one system prompt under the fixed request code 101, which
	 * the activity's result callback must match.
	 */
	public void requestPermissions(String...permissions) {
		ActivityCompat.requestPermissions((Activity)context,
				permissions, 101);
	}

	/**
	 * When a rationale is due, the request waits behind a dialog that cannot be cancelled: Ok asks
	 * again with the caller's code, and Cancel closes the dialog without asking.
	 */
	public void requestPermissionWithRationale(final String permission, final int requestCode) {
		if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
				permission)) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setTitle("Permission Required");
			alertBuilder.setMessage("Inorder to properly run the funtionality "+permission+" is required. Please grant the permission.");
			alertBuilder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							requestPermission(permission,requestCode);
						}
					});
			alertBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertBuilder.setCancelable(false);
			alertBuilder.create().show();
		} else {
			ActivityCompat.requestPermissions((Activity) context,
					new String[] { permission },
					requestCode);
		}
	}

	public void requestPermission(String permission,int requestCode) {
		ActivityCompat.requestPermissions((Activity) context,
				new String[] { permission },
				requestCode);
	}


	private boolean isPermissionGranted(String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean hasStoragePermission() {
		return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ;
	}

    public boolean hasCameraPermission() {
        return isPermissionGranted(Manifest.permission.CAMERA) ;
    }

    public boolean hasReadSmsPermission() {
        return isPermissionGranted(Manifest.permission.READ_SMS) ;
    }
	public boolean hasPhoneStatePermission() {
		return isPermissionGranted(Manifest.permission.READ_PHONE_STATE);
	}
	public boolean hasCallPhonePermission(){ return isPermissionGranted(Manifest.permission.CALL_PHONE); }
	public boolean hasRecordAudioPermission(){ return isPermissionGranted(Manifest.permission.RECORD_AUDIO); }
	public boolean hasInternetPermission(){ return isPermissionGranted(Manifest.permission.INTERNET); }

    public boolean hasLocationPermission(){ return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION); }

    /**
     * Opens this app's details screen in system settings; the activity receives the return under
     * request code 103.
     */
    public void openAppSettings() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", context.getPackageName(), null);
		intent.setData(uri);
		((Activity)context).startActivityForResult(intent, 103);
	}

	/**
	 * Returns true whenever the system reports that no rationale should be shown for the
	 * permission.
	 */
	public boolean isPermanentlyDenied(String permission) {
		return !ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permission);
	}

}
