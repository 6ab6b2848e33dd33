package com.mimeza.afflepushtracker;

import android.os.Bundle;

/**
 * Developer has to implement this method if they want to handle the notification on their own.
 */
public interface CustomNotificationListener {
	/**
	 * Handles the custom notification behaviour if developer want to setup their custom behaviour.
	 * @param pushNotificationDetails Notification contents.
	 */
	public void onCustomNotification(Bundle pushNotificationDetails);
}
