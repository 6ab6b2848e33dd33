/*
 * Handles each incoming GCM intent on the IntentService worker thread and, for ordinary data
 * messages, posts a status-bar notification whose tap opens an activity. Payloads with an "aps"
 * extra are parsed as JSON: screen_name picks the extra HomeActivity receives under
 * AppConfig.extraFromKey, and alert becomes the notification text. Other data messages are handed
 * to NotificationConfigurator with a listener that routes cat_id or prd_id to
 * ReedemSweatSweetsActivity, or else to HomeActivity. Both paths set the shared static
 * AppConfig.isPaused flag and read and advance the static AppConfig.notificationId.
 */
package com.talvarex;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.logging.Logger;
import com.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Turns incoming GCM intents into status-bar notifications. Each notification uses
 * AppConfig.notificationId as both its notification id and its PendingIntent request code, then
 * increments it, so a new push never replaces an earlier one.
 */
public class GCMIntentService extends IntentService {
	/**
	 * Holds the most recently parsed aps JSON; every aps message overwrites it, so it only means
	 * something inside that branch.
	 */
	private JSONObject apsPayload = null;
	/**
	 * Kept as fields rather than locals so the anonymous listener below can reassign them; each
	 * message overwrites both before they are used.
	 */
	NotificationManager notificationManager;
	Intent launchIntent;
	public GCMIntentService() {
		// IntentService uses this string only to name its worker thread, so the sender id ends up
		// as the thread name.
		super(AppConfig.gcmSenderId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// getMessageType classifies the intent as a message, a deleted-messages notice or a send
		// error; the check below lets only MESSAGE_TYPE_MESSAGE through.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {
		
			// The two negated checks are already implied by the equals on MESSAGE_TYPE_MESSAGE, so
			// deleted and send-error notices are dropped without any notification.
			if(!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && 
					!GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType) && 
                    GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				
				// Payloads carrying "aps" are handled here. Any other data message goes to the
				// else branch, and only when AppConfig.inForeground is set.
				if(extras.get("aps") != null )
				{
					try {
						Logger.log("push----"+extras.get("aps").toString());
						// The extra is turned into a string before parsing, so whatever GCM stored
						// must read as a JSON object; anything else throws JSONException and skips
						// the notification.
						apsPayload = new JSONObject(extras.get("aps").toString());
						
						// getString throws JSONException when a key is missing, so both
						// screen_name and alert must be present for a notification to appear.
						String  screenName= apsPayload.getString("screen_name");
						String  message = apsPayload.getString("alert");
						// isPaused is static state shared with other code and is set before any
						// notification is built.
						AppConfig.isPaused = true;
						notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						
						ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
						 // Only the app's own tasks are listed, so with no task of its own the list is empty.
						 List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
				          // With no task listed the fallback can never equal the app's package
				          // name, so isRunning comes out false.
				          String foregroundTaskPackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName().toString() ;
			
				          boolean isRunning = foregroundTaskPackageName.equalsIgnoreCase(getApplicationContext().getPackageName().toString());
					
						  // screen_name is compared case-insensitively, so "Home" and "HOME" both
						  // give the HOME extra. Every branch sets the same flags, which clear any
						  // existing task and start HomeActivity as its root.
						  if(screenName.equalsIgnoreCase("home")){
							  launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							  launchIntent.putExtra(AppConfig.extraFromKey, "HOME");
							  launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
						}
						else if(screenName.equalsIgnoreCase("fitfie")){
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.putExtra(AppConfig.extraFromKey, "FITFIE");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						else if(screenName.equalsIgnoreCase("invite")){
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.putExtra(AppConfig.extraFromKey, "INVITE");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						else if(screenName.equalsIgnoreCase("connect")){
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.putExtra(AppConfig.extraFromKey, "CONNECT");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
						}else if(screenName.equalsIgnoreCase("profile")){
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.putExtra(AppConfig.extraFromKey, "PROFILE");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
						}
						else if(screenName.equalsIgnoreCase("notification")){
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.putExtra(AppConfig.extraFromKey, "NOTIFICATION");
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
						}
						else{
							// Any other screen name opens plain HomeActivity.
							launchIntent=new Intent(GCMIntentService.this,HomeActivity.class);
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
						// With FLAG_UPDATE_CURRENT a matching PendingIntent keeps its identity but
						// takes this intent's extras; because the request code changes per
						// notification, earlier notifications keep their own screen extra.
						PendingIntent pendingIntent = PendingIntent.getActivity(this, AppConfig.notificationId, launchIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						
						
						// setAutoCancel removes the notification once it is tapped; the title is
						// always the app name and the text is the alert.
						NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
								this).setSmallIcon(R.mipmap.jogo)
								.setContentTitle(getString(R.string.app_name))
								.setContentText(message).setAutoCancel(true);
						// DEFAULT_SOUND turns on only the default sound; vibration and lights are
						// not part of these defaults.
						mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
						mNotifyBuilder.setContentIntent(pendingIntent);

						// The id must be used before it is advanced so the notification and its
						// PendingIntent share it: with notificationId at 5, this posts
						// notification 5 with request code 5 and leaves 6 for the next push.
						notificationManager.notify(AppConfig.notificationId, mNotifyBuilder
								.build());
						AppConfig.notificationId++;
						Logger.log("NOtofication_id=after====" + AppConfig.notificationId);
						
					
					
				} catch (JSONException e) {
					// A malformed payload or missing key only prints the stack trace; no
					// notification is posted and notificationId is not advanced.
					e.printStackTrace();
				}
						
			}
			
			else
			{
				// The notification for this path is built inside the listener's
				// onCustomNotification, from the Bundle that the configurator passes in.
				if (AppConfig.inForeground)
					com.mimeza.afflepushtracker.NotificationConfigurator.getInstance(this).configure(R.mipmap.jogo,
								true, true, 0,
								new com.mimeza.afflepushtracker.CustomNotificationListener() {

									@Override
									public void onCustomNotification(
											Bundle notificationAction) {
										Logger.log("In onMimezaPushReceive..inside GCM..");
										// Bundle.getString returns null for an absent key, hence
										// the null and emptiness checks on cat_id and prd_id
										// below.
										String mTitle = notificationAction.getString("title");
										String mMessage = notificationAction.getString("message");
										String mURL = notificationAction.getString("url");
										
										String couponId=notificationAction.getString("cat_id");
										String productId=notificationAction.getString("prd_id");
										
										
										
										AppConfig.isPaused=true;
										notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
										
										ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
										List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
								        String foregroundTaskPackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName().toString() ;
								        
								        boolean isRunning = foregroundTaskPackageName.equalsIgnoreCase(getApplicationContext().getPackageName().toString());
							
								        
								        // cat_id is checked first, so a bundle carrying both ids
								        // opens the coupon screen. Both targets are
								        // ReedemSweatSweetsActivity with the id under CatId; only
								        // From differs, Coupon versus Recommend.
								        if(couponId!=null && !couponId.isEmpty())
								        {
								        	AppConfig.isPaused=true;
								        	launchIntent=new Intent(getApplicationContext(),ReedemSweatSweetsActivity.class);
								        	launchIntent.putExtra("CatId", couponId);
								        	launchIntent.putExtra("From", "Coupon");
								        	launchIntent.putExtra("name", "");
								        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
										
								        }
								        else if(productId!=null && !productId.isEmpty())
								        {
								        	AppConfig.isPaused=true;
								        	launchIntent=new Intent(getApplicationContext(),ReedemSweatSweetsActivity.class);
								        	launchIntent.putExtra("CatId", productId);
								        	launchIntent.putExtra("From", "Recommend");
								        	launchIntent.putExtra("name", "");
								        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
								        	
								        }
								        else
								        {
								        	// With neither id present, HomeActivity opens with no
								        	// extras.
								        	AppConfig.isPaused=true;
								        	launchIntent=new Intent(getApplicationContext(),HomeActivity.class);
								        	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);	
								        }	
								        
								        // Uses the same id-as-request-code scheme as the aps
								        // branch, on the application context because this code
								        // runs inside the listener.
								        PendingIntent pendingIntent= PendingIntent
												.getActivity(getApplicationContext(), AppConfig.notificationId, launchIntent,
														PendingIntent.FLAG_UPDATE_CURRENT);

								        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(
												getApplicationContext()).setSmallIcon(R.mipmap.jogo)
												.setContentTitle(getString(R.string.app_name))
												.setContentText(mMessage).setAutoCancel(true);
								       
								        
										mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
										mNotifyBuilder.setContentIntent(pendingIntent);

										// Posts with and then advances the same static counter as
										// the aps branch, so both paths draw their ids from one
										// sequence.
										notificationManager.notify(AppConfig.notificationId, mNotifyBuilder
												.build());
										
										AppConfig.notificationId++;
										Logger.log("NOtofication_id=after====" + AppConfig.notificationId);
										
									
									}
								});
				}
			}

		}

	}

}
