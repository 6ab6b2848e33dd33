package com.mimeza.afflepushtracker;

import android.content.Context;
import android.content.SharedPreferences;

import com.mimeza.tracker.Logger;
import com.talvarex.R;

/**
 * This class is used to configure the notification options.
 * 
 */
public final class NotificationConfigurator {
	/**
	 * Package-private so PushService's builders read these directly.
	 */
	int icon;
	int soundFile;
	boolean soundEnabled;
	boolean vibrateEnabled;
	private CustomNotificationListener listener;
	private boolean pushEnabled;
	private SharedPreferences preferences;

	/**
	 * Built from the first context passed in and never rebuilt; later contexts are ignored.
	 */
	private static NotificationConfigurator instance;

	private NotificationConfigurator(Context context) {
		try {
			preferences = getPreferences(context);
			icon = preferences.getInt("icon", 0);
			soundFile = preferences.getInt("soundfile", 0);
			// Sound, vibrate and push default to true until something is saved.
			soundEnabled = preferences.getBoolean("sound_enable", true);
			vibrateEnabled = preferences.getBoolean("vibrate_enable", true);
			pushEnabled = preferences.getBoolean("push_enable", true);
		} catch (Exception ex) {
		}
	}

	/**
	 * Gets the single instance of this class during runtime.
	 * @param context Application's context.
	 * @return NotificationConfigurator.
	 */
	public static NotificationConfigurator getInstance(Context context) {
		try {
			if (instance == null) {
				instance = new NotificationConfigurator(context);
			}
		} catch (Exception e) {
		}
		return instance;
	}

	/**
	 * Enables the push notification for the application.If enable then user will receive push notification on the device.
	 * @param enable Enable or disable the push notification.
	 */
	public static void setEnablePushNotification(boolean enable) {
		try {
			Logger.log(1, "setEnablePushNotification : "+enable);
			// Before the first getInstance the instance is null; the setting is then silently
			// lost.
			instance.pushEnabled = enable;
			instance.savePreferences();
		} catch (Exception ex) {
		}
	}

	/**
	 * Gets the comman preference object.
	 * @param context Application's context.
	 * @return SharedPreferences
	 */
	private static SharedPreferences getPreferences(Context context) {
		try {
			return context.getApplicationContext().getSharedPreferences("notification_configurator", Context.MODE_PRIVATE);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Used to save the user preferences.
	 */
	private void savePreferences() {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("icon", icon);
			editor.putInt("soundfile", soundFile);
			editor.putBoolean("sound_enable", soundEnabled);
			editor.putBoolean("vibrate_enable", vibrateEnabled);
			editor.putBoolean("push_enable", pushEnabled);
			// commit() writes synchronously on the calling thread.
			editor.commit();
			
		} catch (Exception ex) {
		}
	}

	/**
	 * Used to configure the push notification. The app's own icon, no sound file,
	 * sound and vibration are always applied; only the listener is taken from the arguments.
	 * @param icon
	 *            Not used.
	 * @param vibrate
	 *            Not used.
	 * @param sound
	 *            Not used.
	 * @param title
	 *            Not used.
	 * @param listener Custom handling class.
	 */
	public final void configure(int icon, boolean vibrate, boolean sound, int title, CustomNotificationListener listener) {
		try {
			// Stored values are overwritten regardless of the arguments, so they stay fixed across
			// restarts.
			instance.icon = R.mipmap.jogo;
			instance.soundFile = 0;
			instance.soundEnabled = true;
			instance.vibrateEnabled = true;
			instance.savePreferences();

			// The listener is kept only in memory; after a process restart it is null until
			// configure runs again.
			this.listener = listener;
		} catch(Exception ex) {
		}
		
	}

	
	/**
	 * Checks the push notification is enable or not.
	 * @return enabled True if enabled otherwise false.
	 */
	public final boolean isPushEnabled() {
		return pushEnabled;
	}

	/**
	 * Gets the notification listener class.
	 * @return The registered listener, or null.
	 */
	protected final CustomNotificationListener getListener() {
		return listener;
	}

}
