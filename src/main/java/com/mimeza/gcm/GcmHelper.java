package com.mimeza.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mimeza.afflepushtracker.PushService;
import com.mimeza.tracker.Logger;

/**
 * Registers the device with GCM for the tracker's pushes and keeps the registration id. The id
 * reaches PushService as a c2dm REGISTRATION intent, which stores it and calls onRegistered.
 */
public final class GcmHelper {
    private static GoogleCloudMessaging gcm;

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("MimezaGcm", Context.MODE_PRIVATE);
    }

    public static boolean checkPlayServices(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static void initGcm(Context context) {
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context.getApplicationContext());
        }
    }

    /**
     * Returns "" until a registration id has been stored.
     */
    public static String getRegistrationId(Context context) {
        try {
            return getPrefs(context).getString("registration_id", "");
        } catch (Exception e) {
            return "";
        }
    }

    static void storeRegistrationId(Context context, String registrationId) {
        getPrefs(context).edit().putString("registration_id", registrationId).commit();
    }

    /**
     * GoogleCloudMessaging.register blocks, so it runs on its own thread; initGcm must come first.
     */
    public static void register(final Context context, final String senderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String registrationId = gcm.register(senderId);
                    Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
                    intent.setClass(context, PushService.class);
                    intent.putExtra("registration_id", registrationId);
                    context.startService(intent);
                } catch (Exception e) {
                    Logger.log(3, "GCM register Exception: " + e.getMessage());
                }
            }
        }).start();
    }
}
