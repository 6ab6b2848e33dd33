/*
 * Shows the apps a user can connect as an activity source, taking the list from a POST to the
 * server when online or from the content-provider cache when offline. onActivityCreated starts the
 * flow, and every server reply comes back through onComplete, which picks a branch by the reply's
 * runtime type. A device list reply refills the shared devices list and rewrites the cache. A
 * settings reply stores the chosen app in AppSharedPreference and sets the pedometer and Google
 * Fit flags. The devices list is the same object the adapter displays, and selectedPosition links
 * selectDevice to a later onActivityResult.
 */
package com.zalnevan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.DevicesListAdapter;
import com.mimeza.tracking.MimezaTracker;
import com.database.AppContentProvider;
import com.logging.Logger;
import com.talvarex.FavouriteActivity;
import com.talvarex.HomeActivity;
import com.talvarex.R;
import com.model.beans.DevicesListBean;
import com.model.request.ReqConnectSettings;
import com.model.request.ReqConnectedDevices;
import com.model.response.RespAppStatus;
import com.model.response.RespConnectSettings;
import com.model.response.RespConnectedDeviceList;
import com.bridetra.CallbackInterface;
import com.bridetra.CheckConnection;
import com.bridetra.MethodFactory;
import com.bridetra.Rest.MethodType;
import com.bridetra.RestExecAsyncTask;
import com.bridetra.URLFactory;
import com.zennenex.AppSharedPreference;
import com.util.AppConfig;
import com.views.CustomTypefaceTextView;

import java.util.ArrayList;
import java.util.Hashtable;

@SuppressLint("ValidFragment")
public final class ConnectAppFragment extends Fragment implements OnClickListener, CallbackInterface {

	/**
	 * Set in onCreateView and read in onActivityCreated, so the view must be inflated before the
	 * activity-created callback runs.
	 */
	private View rootView;
	/**
	 * Assigned only in onActivityCreated, and used by every later method for preferences, the
	 * content resolver and HomeActivity casts. Calling selectDevice, connectPedometer or
	 * loadDevicesFromCache before that point would find it null.
	 */
	private Activity activity;

	private CustomTypefaceTextView appNameView;
	private ListView devicesList;
	private DevicesListAdapter adapter;
	/**
	 * This is the same list instance given to the adapter, so adding items and then calling
	 * notifyDataSetChanged is how rows appear. This class appends to it and never clears it.
	 */
	private ArrayList<DevicesListBean> devices;

	/**
	 * onActivityResult acts only on results that carry this request code.
	 */
	private static int REQUEST_CODE = 1;
	/**
	 * Index into devices recorded by selectDevice. onActivityResult reads it to get the app store
	 * URL; it stays 0 if no device was ever selected.
	 */
	private int selectedPosition;

	private String selectedSource, selectedAppUrl;
	/**
	 * Kept as a field so the OK button's listener can dismiss it. Each call to showSuccessDialog
	 * replaces it.
	 */
	Dialog dialog;

	@SuppressLint({ "SimpleDateFormat", "TrulyRandom" })
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Passing false leaves the view unattached; the fragment manager adds it to the container.
		rootView = inflater.inflate(R.layout.connect_app_fragment, container,
				false);
		return rootView;
	}

	@SuppressLint("DefaultLocale")
	public final void onActivityCreated(final Bundle savedInstanceState) {

		activity = getActivity();

		// Views are looked up here, not in onCreateView, because rootView is already inflated by
		// now and the activity is also available.
		appNameView = (CustomTypefaceTextView) rootView
				.findViewById(R.id.ctv_connect_app_name);
		devicesList = (ListView) rootView.findViewById(R.id.lv_connect_devices);

		rootView.findViewById(R.id.iv_menu_toolbar).setOnClickListener(this);
		rootView.findViewById(R.id.iv_heart_connect).setOnClickListener(this);

		((TextView) rootView.findViewById(R.id.tv_fav_count_connect))
				.setText(AppConfig.favouriteCount + "");

		Hashtable<String, Object> statParams = new Hashtable<String, Object>();
		MimezaTracker.trackViewName(activity, "ConnectAppScreen", "", "",
				statParams);

		// The adapter is given this fragment as well as the list, so list rows can call back into
		// it.
		devices = new ArrayList<DevicesListBean>();
		adapter = new DevicesListAdapter(activity, R.layout.devices_state_info,
				devices, this);
		devicesList.setAdapter(adapter);

		// When online, the list comes from the server and arrives later through onComplete. When
		// offline, a toast is shown and the list is filled synchronously from the local cache.
		if (CheckConnection.isConnection(activity)) {

			ReqConnectedDevices connectedDevices = new ReqConnectedDevices(
					MethodFactory.CONNECTED_DEVICES.getMethod());
			connectedDevices.setMethodName("fdl_new");
			// The sensor field carries AppConfig.sortOrder only once AppConfig.dialogShown is
			// true. Until then it is always sent as "0".
			if (AppConfig.dialogShown)
				connectedDevices.setSensor(AppConfig.sortOrder + "");
			else
				connectedDevices.setSensor("0");
			connectedDevices.setDevice_type(AppConfig.platform);
			connectedDevices.setUser_id(AppSharedPreference.getInstance(
					activity).getUSER_ID());
			connectedDevices.setValidic_token(AppSharedPreference.getInstance(
					activity).getUSER_VALIDIC_TOKEN());

			// Because this fragment is passed as the callback, the parsed RespConnectedDeviceList
			// is delivered to onComplete. If the call fails, onError receives it instead.
			RestExecAsyncTask<RespConnectedDeviceList> devicesTask = new RestExecAsyncTask<RespConnectedDeviceList>(
					activity, this, URLFactory.CONNECTED_DEVICES.getURL(),
					MethodType.POST, connectedDevices,
					RespConnectedDeviceList.class, false, getString(R.string.app_name),
					getString(R.string.please_wait), true);
			// The thread-pool executor lets this request run alongside other AsyncTasks instead of
			// waiting on the serial default executor.
			devicesTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		} else {
			Toast.makeText(activity, R.string.connection_error,
					Toast.LENGTH_LONG).show();
			loadDevicesFromCache();
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Builds one DevicesListBean per cached row. It reads the same column names that onComplete
	 * writes, so a rename must change both places. If any column lookup or read throws, reading
	 * stops, but the rows already added are kept and still displayed.
	 */
	private void loadDevicesFromCache() {
		Cursor cursor = activity.getContentResolver().query(
				AppContentProvider.CONNECT_LIST_URI, null, null, null, null);
		// The adapter is refreshed only when at least one row exists. An empty cursor is just
		// closed, and a null cursor is skipped.
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					String connect_name = cursor.getString(cursor
							.getColumnIndex("connect_name"));

					String connect_app_url = cursor
							.getString(cursor
									.getColumnIndex("connect_app_url"));

					String connect_desc = cursor
							.getString(cursor
									.getColumnIndex("connect_desc"));

					String connect_download = cursor
							.getString(cursor
									.getColumnIndex("connect_download"));

					String connect_is_connected = cursor
							.getString(cursor
									.getColumnIndex("connect_is_connected"));

					String connect_logo = cursor.getString(cursor
							.getColumnIndex("connect_logo"));

					String connect_refresh = cursor
							.getString(cursor
									.getColumnIndex("connect_refresh"));

					String connect_source = cursor.getString(cursor
							.getColumnIndex("connect_source"));

					String connect_sync = cursor.getString(cursor
							.getColumnIndex("connect_sync"));

					String connect_unsync = cursor
							.getString(cursor
									.getColumnIndex("connect_unsync"));

					DevicesListBean devicesListBean = new DevicesListBean();
					devicesListBean.setName(connect_name);
					devicesListBean.setApp_store_url(connect_app_url);
					devicesListBean.setDescription(connect_desc);
					devicesListBean.setDownload_link(connect_download);
					devicesListBean.setIs_connected(connect_is_connected);
					devicesListBean.setLogo_url(connect_logo);
					devicesListBean.setRefresh_url(connect_refresh);
					devicesListBean.setSource(connect_source);
					devicesListBean.setSync_url(connect_sync);
					devicesListBean.setUnsync_url(connect_unsync);

					devices.add(devicesListBean);

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			adapter.notifyDataSetChanged();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Dispatches on the reply's runtime type: the device list, the settings save, or the app
	 * status. Any other type is logged and ignored.
	 */
	@SuppressLint("NewApi")
	@Override
	public final void onComplete(Object response) {
		Logger.log("response...." + response.toString());

		if (response instanceof RespConnectedDeviceList) {
			Logger.log("Network onResult");
			RespConnectedDeviceList responseObj = (RespConnectedDeviceList) response;

			// Only a reply whose error field equals "false", ignoring case, changes anything. Any
			// other value leaves the list and the cache as they were.
			if (responseObj.getError().equalsIgnoreCase("false")) {

				// Each response item is appended after whatever devices already holds. The string
				// concatenation turns the isConnected and isCurrentConnected values into their
				// string forms for the bean.
				for (int i = 0; i <= responseObj.getResponse().size() - 1; i++) {
					DevicesListBean devicesListBean = new DevicesListBean();
					devicesListBean.setName(responseObj.getResponse().get(i)
							.getName());
					devicesListBean
							.setApp_store_url(responseObj.getResponse().get(i)
									.getAppStoreUrl());
					devicesListBean.setDescription(responseObj.getResponse()
							.get(i).getDescription());
					devicesListBean.setDownload_link(responseObj.getResponse()
							.get(i).getDownloadLink());
					devicesListBean.setIs_connected(""
							+ responseObj.getResponse().get(i)
									.getIsConnected());
					devicesListBean.setLogo_url(responseObj.getResponse()
							.get(i).getLogoUrl());
					devicesListBean.setRefresh_url(responseObj.getResponse()
							.get(i).getRefreshUrl());
					devicesListBean.setSelected(false);
					devicesListBean.setSource(responseObj.getResponse().get(i)
							.getSource());
					devicesListBean.setSync_url(responseObj.getResponse()
							.get(i).getSyncUrl());
					devicesListBean.setUnsync_url(responseObj.getResponse()
							.get(i).getUnsyncUrl());
					devicesListBean.setIsCurrentConnected(""
							+ responseObj.getResponse().get(i)
									.getIsCurrentConnected());
					devices.add(devicesListBean);
				}

				// The activity is needed for the content resolver. Without it the cache is left
				// untouched, but the on-screen list is still refreshed below.
				if (activity != null) {

					// replace the cached list with the received one
					Cursor cursor = activity.getContentResolver().query(
							AppContentProvider.CONNECT_LIST_URI, null, null,
							null, null);
					// Clears every cached row, and only if there were any, so the inserts below
					// fully replace the earlier snapshot. The cursor is used only for that count
					// and is then closed.
					if (cursor != null && cursor.getCount() > 0) {
						activity.getContentResolver().delete(
								AppContentProvider.CONNECT_LIST_URI, null,
								null);
					}
					if (cursor != null) {
						cursor.close();
					}

					// Writes one row per entry under the column names loadDevicesFromCache reads
					// back on the next offline start.
					for (int i = 0; i <= devices.size() - 1; i++) {
						ContentValues values = new ContentValues();
						values.put("connect_name", responseObj
								.getResponse().get(i).getName());
						values.put("connect_app_url",
								responseObj.getResponse().get(i)
										.getAppStoreUrl());
						values.put("connect_desc", responseObj
								.getResponse().get(i).getDescription());
						values.put("connect_download",
								responseObj.getResponse().get(i)
										.getDownloadLink());
						values.put("connect_is_connected",
								responseObj.getResponse().get(i)
										.getIsConnected());
						values.put("connect_logo",
								responseObj.getResponse().get(i).getLogoUrl());
						values.put("connect_refresh",
								responseObj.getResponse().get(i)
										.getRefreshUrl());
						values.put("connect_source",
								responseObj.getResponse().get(i).getSource());
						values.put("connect_sync", responseObj
								.getResponse().get(i).getSyncUrl());
						values.put("connect_unsync",
								responseObj.getResponse().get(i).getUnsyncUrl());
						activity.getContentResolver().insert(
								AppContentProvider.CONNECT_LIST_URI, values);
					}
				}
				adapter.notifyDataSetChanged();

			}
		} else if (response instanceof RespConnectSettings) {
			// This is the reply to saveConnectSettings, sent from either selectDevice or
			// connectPedometer.
			RespConnectSettings responseObj = (RespConnectSettings) response;
			if (responseObj.getError().equalsIgnoreCase("false")) {
				// The flag is first set to "true" and stays that way only if the server reports
				// the pedometer as the connected app. The else branch below resets it.
				AppSharedPreference.setIsPedometerConnected("true");
				// Only the first response entry is read, so a successful reply must contain at
				// least one. Its URL is stored under both setConnectedApp and setConnAppUrl.
				AppSharedPreference.getInstance(activity).setConnectedApp(
						responseObj.getResponse().get(0).getConnectedAppUrl());

				AppSharedPreference.getInstance(activity).setConnectAppValue(
						responseObj.getResponse().get(0).getConnectedApp());
				AppSharedPreference
						.getInstance(activity)
						.setConnAppUrl(
								responseObj.getResponse().get(0)
										.getConnectedAppUrl());

				// The comparison uses the value just saved, ignoring case. For example,
				// "Pedometer" keeps the flags set above, while any other app turns the pedometer
				// off, turns Google Fit registration on and returns HomeActivity to fragment 0.
				if (AppSharedPreference.getInstance(activity)
						.getConnectAppValue().equalsIgnoreCase("pedometer")) {
					// No need to do anything
				} else {
					AppSharedPreference.setIsPedometerConnected("false");
					AppConfig.hasUpdate = true;
					AppSharedPreference.getInstance(activity)
							.setRegisterPedometer(false);
					AppSharedPreference.getInstance(activity).setStopPedometer(
							true);
					AppConfig.keepScreenOn = true;
					AppSharedPreference.getInstance(activity)
							.setRegisterGoogleFit(true);
					AppSharedPreference.getInstance(activity)
							.setRegisterPedometer(false);
					AppSharedPreference.getInstance(activity).setStopPedometer(
							true);
					((HomeActivity) activity).showFragment(0);
				}
			}
		} else if (response instanceof RespAppStatus) {
			RespAppStatus appStatus = (RespAppStatus) response;
			// The dialog appears only when the status reply reports an error, and it tells the
			// user the app is not connected.
			if (appStatus.getError().equalsIgnoreCase("true")) {
				showSuccessDialog(getResources().getString(
						R.string.app_not_connected));
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onError(int errorcode, String errmsg, Object errresponse) {
		Logger.log("onError...." + errorcode);
	}

	/**
	 * position must be a valid index into devices. The header text, the tracking event and the
	 * settings request all come from that entry.
	 */
	public final void selectDevice(int position) {

		selectedPosition = position;
		DevicesListBean device = devices.get(position);
		appNameView.setText(device.getName());
		selectedSource = device.getSource();
		selectedAppUrl = device.getApp_store_url();
		Hashtable<String, Object> statParams = new Hashtable<String, Object>();
		MimezaTracker.trackViewName(activity, "ConnectAppFragment",
				"for connecting with App", "AppConnected_"
						+ devices.get(position).getSource(), statParams);

		// The outcome is handled asynchronously in the RespConnectSettings branch of onComplete.
		saveConnectSettings(selectedSource, selectedAppUrl);

	}

	public final void setAppName(String appName) {
		appNameView.setText(appName);
	}

	@Override
	public void onClick(View view) {
		// Only the menu and heart icons are registered in onActivityCreated. Any other id does
		// nothing.
		switch (view.getId()) {
		case R.id.iv_menu_toolbar: {
			((HomeActivity) activity).toggleDrawer();
			break;
		}
		case R.id.iv_heart_connect: {
			Hashtable<String, Object> statParams = new Hashtable<String, Object>();
			MimezaTracker.trackViewName(activity, "ConnectApp",
					activity.getPackageName(),"Favorite", statParams);
			Intent fav = new Intent(activity, FavouriteActivity.class);
			fav.putExtra("From", "Connect");
			startActivity(fav);
			break;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK for REQUEST_CODE is handled. The URL comes from the entry at
		// selectedPosition, so the devices list must still hold that entry.
		if (requestCode == REQUEST_CODE) {

			if (resultCode == Activity.RESULT_OK) {

				String app_store_url = devices.get(selectedPosition)
						.getApp_store_url();
				AppSharedPreference.getInstance(activity).setConnectedApp(
						app_store_url);

				AppSharedPreference.setIsPedometerConnected("false");

				AppSharedPreference.getInstance(activity).setRegisterPedometer(
						false);
				AppSharedPreference.getInstance(activity).setStopPedometer(
						true);
				AppConfig.hasUpdate = true;

				((HomeActivity) activity).showFragment(0);
				// showFragment runs before the dialog. showSuccessDialog shows the dialog only
				// while the fragment is still attached.
				showSuccessDialog(getString(R.string.dialog_connect_success));
			}
		}

	}

	/**
	 * Builds a title-less dialog with a transparent window background, so only the custom layout
	 * is visible. The bold header gets a fixed title and the body gets the message passed in.
	 */
	private void showSuccessDialog(String message) {

		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.cutom_dialog);
		CustomTypefaceTextView title = (CustomTypefaceTextView) dialog.findViewById(R.id.tv_he_bold);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.he_tracking_app);

		((CustomTypefaceTextView) dialog
				.findViewById(R.id.tv_alert01)).setText(
						message);
		((CustomTypefaceTextView) dialog
				.findViewById(R.id.btnOk)).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

		// The attach check and the swallowed exception keep a failed show from crashing when the
		// fragment has been detached in the meantime.
		try {
			if (getActivity() != null && dialog != null)
				dialog.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sets the pedometer flags locally and shows success before the server confirms. The
	 * RespConnectSettings branch of onComplete then sets them again according to the app the
	 * server returns.
	 */
	public final void connectPedometer(String app, String url) {
		AppConfig.hasUpdate = false;
		AppSharedPreference.getInstance(activity).setRegisterPedometer(true);
		AppSharedPreference.getInstance(activity).setStopPedometer(false);
		AppSharedPreference.getInstance(activity).setRegisterGoogleFit(false);
		AppSharedPreference.setIsPedometerConnected("true");

		((HomeActivity) activity).showFragment(0);
		showSuccessDialog(getString(R.string.dialog_pedometer_success));

		saveConnectSettings(app, url);
	}

	/**
	 * Shared by selectDevice and connectPedometer. Unlike the device-list request, this one passes
	 * false as the constructor's last flag.
	 */
	private void saveConnectSettings(String source, String appUrl) {
		ReqConnectSettings connectSettings = new ReqConnectSettings(
				MethodFactory.SAVE_SETTING.getMethod());
		connectSettings.setMethodName("savesettings");
		connectSettings.setDevice_type(AppConfig.platform);
		connectSettings
				.setUser_id(AppSharedPreference.getInstance(activity)
						.getUSER_ID());
		connectSettings.setApp(source);
		connectSettings.setApp_url(appUrl);

		RestExecAsyncTask<RespConnectSettings> settingsTask = new RestExecAsyncTask<RespConnectSettings>(
				activity, this, URLFactory.SAVE_SETTING.getURL(),
				MethodType.POST, connectSettings, RespConnectSettings.class,
				false, getString(R.string.app_name),
				getString(R.string.please_wait), false);
		settingsTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}
}
