/*
 * Receives GCM messages and, once the version recorded at registration matches the running app and
 * push is enabled, records a push_receive event. In the foreground the payload is treated as
 * opened and handed to the registered CustomNotificationListener; in the background a system
 * notification is posted, but only when ad2csrc is "1". Tapping it restarts this service with
 * action_open_popup, which handleIntent routes to handlePushOpen to record push_open and reach a
 * manifest-declared receiver. An alarm later delivers action_stop_timer to clear the push timer
 * flag. onMessage sets inForeground, and handlePushOpen reads it.
 */
package com.mimeza.afflepushtracker;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import com.mimeza.gcm.GcmBaseIntentService;
import com.mimeza.tracker.BitmapCache;
import com.mimeza.tracker.DeviceInfo;
import com.mimeza.tracker.Logger;
import com.mimeza.tracker.PrefsStore;
import com.mimeza.tracker.TrackerConfig;
import com.mimeza.tracker2.AppDownloadTracker;
import com.mimeza.tracking.MimezaTracker;

import java.util.List;

/**
 * This class receives push notifications.
 */
public class PushService extends GcmBaseIntentService {
	
		/**
		 * A constant request code with FLAG_CANCEL_CURRENT means each new stop-timer PendingIntent
		 * cancels the previous one, so only the latest alarm can fire.
		 */
		private static int requestCode = 1;
	    /**
	     * Written by onMessage; handlePushOpen calls the callback receiver only while it is false.
	     */
	    private boolean inForeground = false;
	    
	    
	    /**
	     * Handles the push message.
	     * @param context Application's context.
	     * @param intent Intent that receives when push message is received.
	     */
	    @Override
	    protected final void onMessage(Context context, Intent intent) {
	    	
	    	try {
	    		
	    		String registredVersion = PrefsStore.getAppVersion(context);
				String version = DeviceInfo.getDeviceAppVersion(context);
				
	    		// A null stored version means registration has not finished; a version that
	    		// differs means the app was updated since, and in both cases the message is
	    		// dropped.
	    		if (registredVersion == null || !version.equals(registredVersion)) {
					Logger.log(0, "Exit because still not register success to server...");
					return;
				}
	    		 
	    		if (!NotificationConfigurator.getInstance(context).isPushEnabled()) {
	    			Logger.log(1, "Push Notification disable");
	    			return;
	    		} 
	    		
	    		// The "r" extra is stored as the push id, falling back to the literal "pushId"
	    		// when missing or empty.
	    		String pushId = intent.getExtras().getString("r");
	    		pushId = (TextUtils.isEmpty(pushId)) ? "pushId" : pushId;
	    		PrefsStore.savePushId(this, pushId);
	    		
	    		
	    		// With push-receive tracking on, the stop timer starts at receipt; otherwise
	    		// handlePushOpen starts it when the push is opened.
	    		if(TrackerConfig.isPushReceiveEventEnabled(context)) {
	    			try{
	    			Logger.log(0, "PushReceive Start the timer at: "+ DateFormat.format("hh:mm:ss", System.currentTimeMillis()));

	    			AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    			long pnt = 0;
	    			if(PrefsStore.getPnt(this)!=null) {
	    				try {
	    				// The stored value is seconds as text, e.g. "30" gives 30000 ms; a
	    				// non-numeric value leaves pnt at 0, so the alarm is due at once.
	    				pnt = Integer.parseInt(PrefsStore.getPnt(this))*1000;
	    				} catch (Exception ex) {
	    					Logger.log(3, "handlePushReceive setTimerForPushReceive getPNT Exception: " + ex.getMessage());
	    				}
	    			} else {
	    				pnt = TrackerConfig.getPollingInterval(this)*1000;
	    			}
	    			
	    			Logger.log(0, "setTimerForPushReceive getPNT: " + pnt);
	    			// Cancelling first removes an alarm armed by an earlier push, so the interval
	    			// restarts from this message.
	    			alarmManager.cancel(createStopTimerIntent());
	    			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pnt, createStopTimerIntent());
	    			PrefsStore.setPushReceiveTimer(getApplicationContext(), true);
	    			PrefsStore.setPnsTimer(this,true);
	    			} catch(Exception ex){}
	    		}
	    		
	    		MimezaTracker.trackViewName(this, null, null, "push_receive", null);
	    		Logger.log(4, "Mimeza push notification receive successful");
	    		// In the foreground no system notification is posted: the open is recorded at once
	    		// and the listener gets the raw extras. Without a listener, only a log line
	    		// results.
	    		if (isAppInForeground(context)) {
	                inForeground = true;
	                CustomNotificationListener listener = NotificationConfigurator.getInstance(context).getListener();

	                if (listener != null) {
	                	handlePushOpen(intent.getExtras());
	                	listener.onCustomNotification(intent.getExtras());
	                	
	                } else {
	                	Logger.log(1, "Please Register MimezaCustomNotification Listener");
	                }
	            } else {
	            	inForeground = false;
	            	Bundle extras = intent.getExtras();

					// Without extras there is nothing to show, so the message ends here.
					if (extras == null) {
						return;
					}
				
					// Failures while building the notification are ignored silently.
					try {
						Logger.log(0, "extras: " + extras);
						String ad2csrc = extras.getString("ad2csrc");

						// Push-enabled is checked again, and only payloads whose ad2csrc equals
						// "1" produce a notification.
						if (NotificationConfigurator.getInstance(context).isPushEnabled() && !TextUtils.isEmpty(ad2csrc) && ad2csrc.equals("1")) {
							String title = extras.getString("title");
							// A missing title falls back to the app's label and a missing message
							// to an empty string.
							title = (title == null) ? context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() : title;

							String message = extras.getString("message");
							message = (message == null) ? "" : message;

							String rValue = extras.getString("r");
							// The id serves both as the notification id and as the tap intent's
							// request code, so pushes with the same id replace each other.
							int notifyId = parseNotificationId(rValue);

							Notification notification = null;
							String imageUrl = extras.getString("image_url");
							if (TextUtils.isEmpty(imageUrl)) {
								notification = buildNotification(context,notifyId, extras, title, message);
							} else {
								notification = buildNotificationWithImage(context,notifyId, extras, title, message, imageUrl);
							}

							if (notification != null) {
								NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								manager.notify(notifyId, notification);
							} else {
								throw new NullPointerException("Notification could not be null");
							}
						} else {
							Logger.log(0,"Push is disable or the source of push message may not come from Ad2c server to be generated.");
						}
					} catch (Exception e) {
					}
	            	
	            }
	    	} catch (Exception e) {
	    		Logger.log(3, "onMessage PushService: " + e.getMessage());
	    	}
	    }
	    
	  /**
	   * Parse the notification id.
	   * @param value Value of the notification id.
	   * @return Notification id.
	   */
	    private static int parseNotificationId(String value) {
			// Splits on "=" and parses only the second piece: "id=42" gives 42, "a=5=9" gives 5,
			// and "abc", "id=x" or null give 0.
			int notifyId = 0;
			try {
				if (!TextUtils.isEmpty(value)) {
					String[] pushValues = value.split("=");

					if (pushValues.length > 1) {

						try {
							notifyId = Integer.parseInt(pushValues[1]);
						} catch (NumberFormatException nex) {
							Logger.log(3, "NumberFormatException - " + nex.getMessage());
							notifyId = 0;
						}
					}
				}
			} catch (Exception e) {
			}
			return notifyId;
		}

	    
	    /**
	     * Builds the notification.
	     * @param context Application's context.
	     * @param notifyId Notification id.
	     * @param extras Notification content.
	     * @param title Title of the notification.
	     * @param message Message of the notification.
	     * @return Notification.
	     */
	    private Notification buildNotification(Context context,int notifyId, Bundle extras, String title,String message) {
		try {
			// Any failure while creating or building the builder yields null, which onMessage
			// treats as no notification.
			return createTextBuilder(context,notifyId, extras, title, message).build();
	    } catch (Exception e) {
		}
	    return null;
		}
		
	    /**
	     * Builds the notification with image.
	     * @param context Application's context.
	     * @param notifyId Notification id.
	     * @param extras Notification content.
	     * @param title Title of the notification.
	     * @param message Message of the notification.
	     * @param imageUrl Image url for the notification.
	     * @return Notification.
	     */
	    private Notification buildNotificationWithImage(Context context,int notifyId, Bundle extras, String title, String message, String imageUrl) {
		try {
			Bitmap image = null;
			if (imageUrl != null && !imageUrl.equals("")) {

				DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
				int screenWidth = displayMetrics.widthPixels;
				// The image is fetched at full screen width and 192 dp high, e.g. density 2.0
				// gives 384 px.
				int screenHeight = (int) (192 * displayMetrics.density);
				image = BitmapCache.getInstance(context).get(imageUrl, screenWidth, screenHeight);
			}

			// An image that cannot be loaded still yields a plain text notification.
			if (image == null) {
				return buildNotification(context, notifyId, extras, title, message);
			}

			// The image variant uses maximum priority and BigPictureStyle, with the message as
			// summary text.
			return createBuilder(context, notifyId, extras).setPriority(NotificationCompat.PRIORITY_MAX).setContentTitle(title).setContentText(message)
						.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setBigContentTitle(title).setSummaryText(message)).build();
		} catch (Exception e) {
		}
		return null;
		}

			

		 /**
		  * Creates the pending intent that stops the push timer.
		  * @return PendingIntent.
		  */
		 
		  private PendingIntent createStopTimerIntent() {
	    	try {
	    		
	    		Intent intent = new Intent(this, PushService.class);
	    		intent.setAction("action_stop_timer");
	    		// The tap intent comes back to this service, where handleIntent handles
	    		// action_stop_timer.
	    		return PendingIntent.getService(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    		
	    	} catch (Exception e) {
	    	}
	    	return null;
	    }

	    /**
	     * Creates the builder for the notification with image.
	     * @param context Application's context.
	     * @param notifyId Notification id.
	     * @param extras Notification content.
	     * @return NotificationCompat.Builder
	     */
	    private NotificationCompat.Builder createBuilder(Context context,int notifyId, Bundle extras) {
	    	NotificationCompat.Builder builder = null;
	    	try {
	    		
	    		// Gives the builder its tap intent, timestamp, auto-cancel, sound, vibration and
	    		// icon; the caller adds title, text and style.
	    		PendingIntent pi = createOpenPopupIntent(context, notifyId, extras);
	    		builder = new NotificationCompat.Builder(context).setAutoCancel(true).setContentIntent(pi).setWhen(System.currentTimeMillis());
	    		
	    		NotificationConfigurator configurator = NotificationConfigurator.getInstance(this);
	    		
	    		// Default flags: 1 = sound, 2 = vibrate.
	    		int defaults = 1;
	    		// Flags start at sound (1). A custom sound file plays that raw resource and drops
	    		// the default sound, and disabled sound drops it too. Vibration then adds 2: sound
	    		// and vibration give 3, a custom file with vibration gives 2.
	    		if (configurator.soundFile > 0) {
				builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + configurator.soundFile));
				defaults = 0;
			} else if (!configurator.soundEnabled) {
				defaults = 0;
			}

			if (configurator.vibrateEnabled) {
				defaults = (defaults == 0) ? 2 : 3;
			}

			// With no flags, setDefaults is not called at all.
			if(defaults!=0) 
	    		builder.setDefaults(defaults);
			
			// The app's own icon is used unless a positive icon resource id is configured.
			int icon = context.getApplicationInfo().icon;
			if (configurator.icon > 0) {
				icon = configurator.icon;
			}
			builder.setSmallIcon(icon);
	    		
	    		
	    	} catch (Exception e) {
	    	}
	    	
	    	return builder;
	    }
	    
	    /**
	     * Called when the notification is opened.
	     * @param extras Notification content.
	     */
	    private void handlePushOpen(Bundle extras) {
	    	// Reached from the foreground path of onMessage and from a notification tap through
	    	// handleIntent.
	    	Logger.log(1, "handlePushOpen called: ");
	    	// From here this service's handler posts to MimezaTracker's looper instead of its own
	    	// thread.
	    	super.initLooper(MimezaTracker.getLooper());
	    	
	    	// Web-open parameters are reset to their default on every open.
	    	PrefsStore.setWebOpenParms(getApplicationContext(), PrefsStore.defaultValue);
	    	try {
	    		boolean isPushReceiveEvent = TrackerConfig.isPushReceiveEventEnabled(getApplication().getApplicationContext());
	    		Logger.log(0, "handlePushOpen isPushReceiveEvent: "+ isPushReceiveEvent);
	    		// The timer is armed here only when push-receive tracking is off, since onMessage
	    		// already armed it otherwise.
	    		if (!isPushReceiveEvent) {
				Logger.log(0, "Start the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
				
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				
				long pnt = 0;
				if (PrefsStore.getPnt(this) != null) {
					try {
						pnt = Integer.parseInt(PrefsStore.getPnt(this)) * 1000;
					} catch (Exception ex) {
						Logger.log(3, "handlePushOpen getPNT Exception: " + ex.getMessage());
					}

				} else {
					pnt = TrackerConfig.getPollingInterval(this) * 1000;
				}

				Logger.log(0, "handlePushOpen getPNT: " + pnt);
				alarmManager.cancel(createStopTimerIntent());
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + pnt, createStopTimerIntent());
				PrefsStore.setPnsTimer(this, true);
			}
			MimezaTracker.trackViewName(this, null, null, "push_open", null);
			Logger.log(4, "Mimeza push notification open successful");
			
			// The receiver's onReceive is called directly on a new instance, with an intent
			// carrying the push extras, not sent as a broadcast.
			if (!inForeground) {
				BroadcastReceiver broadcastReceiver = loadCallbackReceiver();
				if (extras != null && broadcastReceiver != null) {
					Intent receiverIntent = new Intent("com.affletrackersdk.ACTION_PUSH_RECEIVER");
					receiverIntent.putExtras(extras);
					broadcastReceiver.onReceive(this, receiverIntent);
					return;
				}
				
			}
	    	} catch(Exception ex) {
	    		Logger.log(1, "handlePushOpen Exception: "+ ex);
	    	}
	    }
	    
		
	    	
	    /**
	     * Creates the pending intent for push message.
	     * @param context Application's context.
	     * @param notifyId Notification id.
	     * @param extras Notification content.
	     * @return PendingIntent.
	     */
	    private PendingIntent createOpenPopupIntent(Context context,int notifyId, Bundle extras) {
	    	
	    	try {
	    		
	    		// The tap intent carries the full push extras. notifyId is the request code and
	    		// FLAG_CANCEL_CURRENT is used, so a later push with the same id replaces the
	    		// earlier extras.
	    		Intent intent = new Intent(this, PushService.class);
	    		intent.setAction("action_open_popup");
	    		intent.putExtras(extras);
	    		return PendingIntent.getService(context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    		
	    	} catch(Exception e) {
	    		
	    	}
	    	
	    	return null;
	    }
	
	    
	    /**
	     * Gets the broadcastreceiver class.
	     * @return BroadcastReceiver.
	     */
	    private BroadcastReceiver loadCallbackReceiver() {
			try {
				// Reads the "callback_receiver" meta-data on this service's manifest entry as a
				// class name and creates it through its no-argument constructor. Missing
				// meta-data, a class that is not a BroadcastReceiver, or any lookup failure ends
				// in null.
				ComponentName myServiceComponentName = new ComponentName(this, this.getClass());
				ServiceInfo info = getPackageManager().getServiceInfo(myServiceComponentName, PackageManager.GET_META_DATA);
				Bundle metaData = info.metaData;
				String callbackReceiver = metaData.getString("callback_receiver");
				if (callbackReceiver != null) {
					Class<?> callbackClass = Class.forName(callbackReceiver);
					Object callbackReceiverObj = callbackClass.newInstance();

					if (callbackReceiverObj instanceof BroadcastReceiver) {
						return ((BroadcastReceiver) callbackReceiverObj);
					}
					throw new IllegalArgumentException("The class " + callbackReceiver + " must be an instance of BroadcastReceiver");
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				
			}
			Logger.log(0, "Couldn't get the activity class");
			return null;
		}
	    /**
	     * Creates text builder content
	     * @param context Application's context.
	     * @param notifyId Notification id.
	     * @param extras Notification content.
	     * @param title Title of the notification.
	     * @param message Message of the notification.
	     * @return NotificationCompat.Builder
	     */
	    private NotificationCompat.Builder createTextBuilder(Context context,int notifyId, Bundle extras, String title,
			String message) {
	    	NotificationCompat.Builder builder = null;
	    	try {
	    		
	    		PendingIntent pi = createOpenPopupIntent(context, notifyId, extras);
	    		// Flags start at none. A custom sound file plays that resource; otherwise enabled
	    		// sound adds 1. Vibration turns 0 into 2 and 1 into 3, e.g. sound on, vibrate off
	    		// gives 1.
	    		builder = new NotificationCompat.Builder(context).setAutoCancel(true).setContentTitle(title).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentIntent(pi).setWhen(System.currentTimeMillis());
	    		
	    		
	    		NotificationConfigurator configurator = NotificationConfigurator.getInstance(this);
	    		// Default flags: 1 = sound, 2 = vibrate.
	    		int defaults = 0;
	    		if (configurator.soundFile > 0) {
				builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + configurator.soundFile));
			} else if (configurator.soundEnabled) {
				defaults = 1;
			}

			if (configurator.vibrateEnabled) {
				defaults = (defaults == 0) ? 2 : 3;
			}
			if (defaults != 0) {
				builder.setDefaults(defaults);
			}
		
			int icon = context.getApplicationInfo().icon;
			if (configurator.icon > 0) {
				icon = configurator.icon;
			}
			builder.setSmallIcon(icon);
				
	    	} catch (Exception e) {	    		
	    	}
	    	
	    	return builder;
	    }
	    
	    /**
	     * Checks the foreground running status for application
	     * @param context
	     *            Application's context.
	     * @return True if in foreground otherwise false.
	     */
	    private static boolean isAppInForeground(Context context) {
			try {
				ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));

				// Only the most recent task is checked; the app counts as foreground when its
				// package owns that task's top activity. Any exception counts as background.
				List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
				if (tasks != null && tasks.size() > 0) {
					ActivityManager.RunningTaskInfo top = tasks.get(0);
					String appPackage = context.getApplicationInfo().packageName;
					String topPackage = top.topActivity.getPackageName();

					if (appPackage.equals(topPackage)) {
						return true;
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	    
	    
	    /**
	     * Forwards to the base class and swallows any exception from stopping.
	     */
	    @Override
		protected final void stopSelfSafely(int startId) {
			try {
				super.stopSelfSafely(startId);
			} catch (Exception e) {
			}
		}
	    
	    /**
	     * push on open and stop timer call
	     */
	    @Override
	    public final void handleIntent(Intent intent) {
	    	// action_open_popup comes from a notification tap and action_stop_timer from the
	    	// alarm, which clears the push timer flag and resets web-open parameters. Every other
	    	// action goes to the base class.
	    	try {
			String action = intent.getAction();
			if (action.equals("action_open_popup")) {
				handlePushOpen(intent.getExtras());
			} else if (action.equals("action_stop_timer")) {
				Logger.log(0, "Stop the timer at: " + DateFormat.format("hh:mm:ss", System.currentTimeMillis()));
				PrefsStore.setPnsTimer(getApplicationContext(), false);
				PrefsStore.setWebOpenParms(getApplicationContext(), PrefsStore.defaultValue);
				return;
			} else {
				super.handleIntent(intent);
			}
	    	} catch(Exception ex) {}
	    }

	    /**
	     * Geth the sender id which will be used with google cloud messaging api.
	     */
	    @Override
	    protected final String[] getSenderIds(Context context) {
	    	// Returns a one-element array holding the configured sender id. An empty id raises an
	    	// exception that is caught here, so the result is null.
	    	Logger.logToFile(context, 1, "PushService getSenderIds Call: ");
	    	
	    	String[] senderIds = null;
	    	try {
	    		
	    		 String senderId = TrackerConfig.getSenderId(context);
	    		 if (TextUtils.isEmpty(senderId)) {
	 				throw new NullPointerException(
	 						"The SENDER_ID must not be null or empty. It should be configured in AndroidManifest.xml " + "like <meta-data android:name=\"SENDER_ID\" android:value=\"senderid:[YOUR_SENDER_ID]\"/>");
	 			}
			     senderIds = new String[] { senderId };
			     return senderIds;
	    		
	    	} catch(Exception ex) {
	    	}
			return senderIds;
		}
	    
	    /**
	     * Called when device is registered with google api.
	     */
	    @Override
	    protected final void onRegistered(Context context) {
	    	
	    	// Clears the registering flag and sets the registered flag, then calls
	    	// AppDownloadTracker's onReceive directly with key_register_status set to true.
	    	try {
	    		Logger.log(0, "onRegistered");
	    		AppDownloadTracker downloadTracker = new AppDownloadTracker();
	    		Intent intent = new Intent();
	    		intent.putExtra("key_register_status", true);
	    		PrefsStore.setRegistering(context, false);
	    		PrefsStore.setRegistered(context, true);
	    		downloadTracker.onReceive(context, intent);
			
	    	} catch(Exception ex) {}
		}
}
