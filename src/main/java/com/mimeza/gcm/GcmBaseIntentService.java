/*
 * Dispatches GCM intents by action on a LooperIntentService worker. A registration result is
 * stored through GcmHelper and then reported to the subclass through onRegistered. A received
 * message goes to onMessage, and any other action is dropped.
 */
package com.mimeza.gcm;

import android.content.Context;
import android.content.Intent;

import com.mimeza.afflepushtracker.LooperIntentService;
import com.mimeza.tracker.Logger;

/**
 * Hands the c2dm intents to the subclass: REGISTRATION stores the registration id and calls
 * onRegistered, RECEIVE calls onMessage.
 */
public abstract class GcmBaseIntentService extends LooperIntentService {

    public GcmBaseIntentService() {
        super("GcmBaseIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistered(Context context);

    protected abstract String[] getSenderIds(Context context);

    @Override
    protected void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            // A registration intent without an id carries an error extra instead. In that case
            // nothing is stored and onRegistered is not called.
            if (registrationId == null) {
                Logger.log(3, "GCM registration error: " + intent.getStringExtra("error"));
                return;
            }
            // The id is stored first so that onRegistered can already read it back through
            // GcmHelper.getRegistrationId.
            GcmHelper.storeRegistrationId(this, registrationId);
            onRegistered(this);
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
            onMessage(this, intent);
        }
    }
}
