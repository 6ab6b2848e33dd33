/*
 * Starts gallery picks and camera captures for an activity, asking first for the runtime
 * permission each needs, and sends file results through a crop step. start() checks the
 * permission. If it is missing, start() requests it under the same request code, and
 * onRequestPermissionsResult reruns the matching entry point once it is granted. onActivityResult
 * passes gallery and file-photo results to crop(), whose own result publishes the output file's
 * path in the static imagePath. photoFile and cropFile carry state between a launch and its
 * callback, so the caller must forward both callbacks to the same instance.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.helper.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Gets a picture from the gallery or the camera for the calling activity. Request codes: 1 gallery
 * pick and 2 camera photo, both then cropped; 3 crop done, after which imagePath holds the file;
 * 4 camera thumbnail, which the caller reads from the "data" extra. The same codes ask for the
 * permissions, so the caller hands permission results back too.
 */
public final class ImagePicker {

    /**
     * These values must stay distinct, because onActivityResult and onRequestPermissionsResult
     * choose their branch by the request code alone.
     */
    private static final int GALLERY = 1, CAMERA_FILE = 2, CROP = 3, CAMERA = 4;

    /** The last cropped picture, or null. */
    public static String imagePath;

    private final Activity activity;
    /**
     * Kept across the trip to another app: photoFile from takePhoto's launch until its result, and
     * cropFile from crop() until the CROP result.
     */
    private File photoFile, cropFile;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void openGallery() {
        start(GALLERY, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void takePhoto() {
        start(CAMERA_FILE, Manifest.permission.CAMERA);
    }

    public void openCamera() {
        start(CAMERA, Manifest.permission.CAMERA);
    }

    /**
     * While the permission is missing, nothing is launched. The grant comes back under
     * requestCode, and the matching public method calls back into here.
     */
    private void start(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return;
        }
        Intent intent;
        if (requestCode == GALLERY) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            // Without EXTRA_OUTPUT, as in the CAMERA case, the camera returns only a small bitmap
            // in the result's data extra.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (requestCode == CAMERA_FILE) {
                photoFile = newFile();
                // With no file there is no output target, so the capture is skipped quietly;
                // newFile has already printed the IOException.
                if (photoFile == null) {
                    return;
                }
                // The camera writes the full-size photo into photoFile through the FileProvider
                // URI, and the write grant lets the camera app use that URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(photoFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only the first result is checked, which matches the single permission that start()
        // requests. A denial or an unknown code does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == GALLERY) {
                openGallery();
            } else if (requestCode == CAMERA_FILE) {
                takePhoto();
            } else if (requestCode == CAMERA) {
                openCamera();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A gallery result must carry a content URI. The file-photo branch reuses photoFile's URI,
        // because the capture went to EXTRA_OUTPUT. CAMERA results fall through to the caller.
        if (requestCode == GALLERY && data != null && data.getData() != null) {
            crop(data.getData());
        } else if (requestCode == CAMERA_FILE && photoFile != null) {
            crop(uriFor(photoFile));
        } else if (requestCode == CROP && cropFile != null) {
            // imagePath is static, so every instance shares it, and it holds this path until a
            // later crop replaces it.
            imagePath = cropFile.getAbsolutePath();
        }
    }

    private void crop(Uri source) {
        // Each crop gets a fresh output file. If none can be made, the picked image is dropped and
        // no CROP result follows.
        cropFile = newFile();
        if (cropFile == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(cropFile));
        // The crop app must both read the source URI and write the output URI, so it gets both
        // grants.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CROP);
    }

    private File newFile() {
        try {
            return ImageHelper.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            // A null return tells the callers to abandon the launch.
            return null;
        }
    }

    private Uri uriFor(File file) {
        // The authority is the package name followed by ".camera", and it must match a
        // FileProvider the app declares.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".camera", file);
    }

    public static String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the text
        // in lines of 76 characters, and decodeBase64 accepts that form.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /** The picture encoded by encodeBase64, or null for an empty or unreadable text. */
    public static Bitmap decodeBase64(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            // decode throws IllegalArgumentException on malformed input, which is caught below.
            // decodeByteArray returns null for bytes that are not an image, so both failures yield
            // null.
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
