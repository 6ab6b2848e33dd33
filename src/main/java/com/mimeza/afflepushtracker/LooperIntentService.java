/*
 * Runs each start intent one at a time on a private HandlerThread. onStartCommand forwards to
 * onStart, which wraps the intent and start id in a Message for ServiceHandler; the handler calls
 * the subclass's handleIntent and then stopSelfSafely with that id. onCreate must have built the
 * handler before any start arrives, and initLooper can later move the handler to another Looper.
 * onDestroy quits the thread's looper.
 */
package com.mimeza.afflepushtracker;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class LooperIntentService extends Service {
	private volatile Looper looper;
	private volatile ServiceHandler handler;
	private String name;

	public LooperIntentService(String name) {
		this.name = name;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		try {
			super.onCreate();
			// The thread name carries the constructor's name, so each subclass's worker thread can
			// be told apart.
			final HandlerThread thread = new HandlerThread("IntentService[" + name + "]");
			thread.start();

			// HandlerThread.getLooper blocks until the started thread has prepared its looper, so
			// the handler is never built on a missing looper.
			looper = thread.getLooper();
			handler = new ServiceHandler(this, looper);
		} catch (Exception ex) {
		}

	}

	/**
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			Message msg = handler.obtainMessage();
			// arg1 carries the start id so that stopSelf(startId) after this intent stops the
			// service only if no newer start has arrived.
			msg.arg1 = startId;
			msg.obj = intent;
			handler.sendMessage(msg);
		} catch (Exception ex) {
		}
		
	}

	/**
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// Not sticky: if the process is killed, the system does not restart the service with a
		// null intent.
		return Service.START_NOT_STICKY;
	}

	/**
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		if (looper != null) {
			// Quitting ends the worker thread and drops intents still queued on it.
			looper.quit();
		}
	}

	protected abstract void handleIntent(Intent intent);
	
	protected final void initLooper(Looper looper) {
		try {
			// The service's own looper is kept, so onDestroy still ends its thread.
			handler = new ServiceHandler(this, looper);
		} catch(Exception ex) {
			
		}
	}
	
	protected void stopSelfSafely(int startId) {
		try {
                            stopSelf(startId);
		} catch(Exception ex) {
			
		}
	}

}
