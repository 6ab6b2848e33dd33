/*
 * Runs on whatever Looper it is given. Each message's obj goes to the owning service's
 * handleIntent, and arg1 is then passed to stopSelfSafely as the start id.
 */
package com.mimeza.afflepushtracker;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {
	private LooperIntentService service;

	public ServiceHandler(LooperIntentService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			service.handleIntent((Intent) msg.obj);
			service.stopSelfSafely(msg.arg1);
		} catch (Exception ex) {
		}
	}
}
