/*
 * Registers the device with Google Cloud Messaging off the main thread and saves the returned
 * token in AppSharedPreference. doInBackground delegates to fetchGcmToken, which creates
 * LoginActivity's shared gcmClient if it is still null, registers with AppConfig.gcmSenderId, then
 * logs and stores the token. On IOException nothing is stored and the field's initial value is
 * returned.
 */
package com.talvarex;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.logging.Logger;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;

import java.io.IOException;

final class DeviceTokenTask extends AsyncTask {
    private LoginActivity loginActivity;
    private String token = "";

    DeviceTokenTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return fetchGcmToken();
    }

    private String fetchGcmToken() {
        try {
            if (loginActivity.gcmClient == null)
                loginActivity.gcmClient = GoogleCloudMessaging.getInstance(loginActivity);
            // register blocks on the network, which is why this runs inside doInBackground rather
            // than on the UI thread.
            token = loginActivity.gcmClient.register(
                    AppConfig.gcmSenderId);
            Logger.log(token);

            // Store GCM token in Shared Preferences
            AppSharedPreference session = AppSharedPreference.getInstance(loginActivity.getApplicationContext());
            session.setDeviceToken(token);
        } catch (IOException ignored) {
        }
        return token;
    }

    @Override
    protected final void onPostExecute(Object result) {
    }
}
