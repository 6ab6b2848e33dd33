/*
 * Receives push broadcasts and opens a screen chosen from the Intent's extras. onReceive checks
 * the push action and passes type, category id, product id and challenge type to sendNotification,
 * which sets AppConfig.isPaused and starts one activity in a new, cleared task. Routing is checked
 * in order: type first, then category id, then product id, else the home screen.
 */
package com.talvarex;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.mimeza.tracking.MimezaTracker;
import com.logging.Logger;
import com.util.AppConfig;

import java.util.Hashtable;
import java.util.List;

public class MimezaPushReceiver extends BroadcastReceiver {
	private NotificationManager mNotificationManager;
	private Intent intent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("In mimezaPushReceiver....");
		// Any other action is ignored; the comparison ignores case.
		if (intent.getAction().equalsIgnoreCase("com.affletrackersdk.ACTION_PUSH_RECEIVER")) {
			// Only the app's own tasks are listed, so with no task of its own the list is empty.
			final List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(1);
			final ComponentName topActivity = tasks.isEmpty() ? null : tasks.get(0).topActivity;

			String title = intent.getStringExtra("title");
			String message = intent.getStringExtra("message");
			String type = intent.getStringExtra("type");
			String url = intent.getStringExtra("url");
			
			String catId = intent.getStringExtra("cat_id");
			
			String prdId = intent.getStringExtra("prd_id");
			String challengeType = intent.getStringExtra("challenge_type");
			
			
			sendNotification(context, message,catId,prdId,type, challengeType);
		}
	}
	
	private void sendNotification(Context mContext, String msg,String catId,String prdId,String type, String challengeType) {
		// Set before any branch, so every delivery of this push sets the flag, even if starting
		// the activity then fails.
		AppConfig.isPaused=true;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
	    ComponentName cn = tasks.isEmpty() ? null : tasks.get(0).topActivity;
	    boolean isActivityFound = false;
	    if (cn != null && cn.getPackageName().toString().equalsIgnoreCase(mContext.getApplicationContext().getPackageName().toString())) {
	        isActivityFound = true;
	    }
	    try {
	    	// The first recognised type opens HomeActivity and forwards the type extra.
	    	if(type!=null && type.equalsIgnoreCase("sweetsweat")){
	    		 AppConfig.isPaused=true;
			        Intent in = new Intent(mContext.getApplicationContext(),HomeActivity.class);
			        in.putExtra("type", type);
			        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        mContext.startActivity(in);
	    	}else if(type!=null && type.equalsIgnoreCase("challenges")){
	    		// A challenge push with a category id opens that challenge's leaderboard, using
	    		// the extra keys ChallengeLeaderBoardActivity reads; without an id it falls back
	    		// to HomeActivity.
	    		if(catId != null && !catId.isEmpty()){
	    			Hashtable<String, String> hashTable = new Hashtable<String, String>();
	    			// The label joins prefix and id directly, e.g. id 12 gives challenge_id12.
	    			MimezaTracker.trackViewName(mContext, "Open Leader Board", "challenge_id"+catId, "", hashTable);
	    			Intent in = new Intent(mContext,ChallengeLeaderBoardActivity.class);
	    			in.putExtra("Challenge_id", catId);
	    			in.putExtra("Activity_type", challengeType);
	    			// NEW_TASK is required to start an activity from a receiver's non-Activity
	    			// context; CLEAR_TASK makes the target the only activity in that task.
	    			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    			mContext.startActivity(in);
	    		}else{
	    			 AppConfig.isPaused=true;
				        Intent in = new Intent(mContext.getApplicationContext(),HomeActivity.class);
				        in.putExtra("type", type);
				        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				        mContext.startActivity(in);
	    		}
	    	}else if (catId != null && !catId.isEmpty() && (type == null || type.equalsIgnoreCase(""))) {
		        AppConfig.isPaused=true;
		        Intent in = new Intent(mContext.getApplicationContext(),ReedemSweatSweetsActivity.class);
		        in.putExtra("CatId", catId);
		        in.putExtra("From", "Coupon");
		        in.putExtra("name", "");
		        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mContext.startActivity(in);
		    }else if(prdId != null && !prdId.isEmpty()){
		    	AppConfig.isPaused=true;
		    	 Intent in = new Intent(mContext.getApplicationContext(),ReedemSweatSweetsActivity.class);
			        // The product id is sent under the CatId key; this differs from the coupon
			        // case only in that value and the From extra.
			        in.putExtra("CatId", prdId);
			        in.putExtra("From", "Recommend");
			        in.putExtra("name", "");
			        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mContext.startActivity(in);
		    }
	    	else {
		        AppConfig.isPaused=true;
		        Intent in = new Intent(mContext.getApplicationContext(),HomeActivity.class);
		        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        mContext.startActivity(in);
		    }
	    } catch (Exception e) {
	        System.out.println(e.getMessage());
	    }
	}

}
