/*
 * Keeps one Play services fitness client per process for recording and reading step, activity and
 * location data. getInstance builds the client with the first Context it receives, and connect
 * opens it. onConnected then starts the recording subscriptions and reports the first plain
 * success through onSubscriptionChanged. startTimer runs one history read on a worker thread over
 * the range from the stored start timestamp to now, and hands the result to onDataRead or
 * onNoData. unsubscribe cancels the timer, removes this sensor listener and disconnects.
 * setListener should come before connect and startTimer, because the failure, data point and read
 * callbacks call the listener without a null check.
 */
package com.steps;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.logging.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public final class StepTracker implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnDataPointListener
{
	private static StepTracker instance;

	public static final DataType STEP_TYPE = DataType.TYPE_STEP_COUNT_DELTA;

	private static DataType activityType = DataType.TYPE_ACTIVITY_SEGMENT;

	public static final DataType LOCATION_TYPE = DataType.TYPE_LOCATION_SAMPLE;

	private static final Object lock = new Object();

	/** The Google Fitness Client */
	GoogleApiClient fitnessClient;

	private Timer timer;
	
	private TimerTask timerTask;
	
	/**
	 * Becomes true on the first subscription that succeeds without the already-exists code;
	 * nothing here sets it back, so onSubscriptionChanged fires at most once per instance.
	 */
	boolean subscribed = false;
	
	StepListener listener;
	
	Context context;

	/**
	 * The client is only built here and does not connect until connect() runs; this object
	 * receives its connection and failure callbacks.
	 */
	private StepTracker(Context context)
	{
		this.context =context;
		// Build a fitness client, for doing history / reading.
		fitnessClient = new GoogleApiClient.Builder(context).addApi(Fitness.SENSORS_API).addApi(Fitness.RECORDING_API).addApi(Fitness.HISTORY_API).addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
				.addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write")).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

	/**
	 * Double-checked locking: the second null test inside the lock stops two threads that both saw
	 * null from building two clients. Later calls ignore their context argument.
	 */
	public static StepTracker getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (lock)
			{
				if (instance == null)
				{
					instance = new StepTracker(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Null-checks the client; the background read tests this before it queries history.
	 */
	public final boolean isConnected()
	{
		return fitnessClient != null && fitnessClient.isConnected();
	}

	public final void connect()
	{
		// Locking on this keeps two callers from both finding the client idle and calling connect
		// twice.
		synchronized (this)
		{
			if (!fitnessClient.isConnecting() && !fitnessClient.isConnected()) fitnessClient.connect();
		}
	}

	@Override
	public final void onConnected(Bundle dataBundle)
	{
		Log.d("Kellan", "onConnected()");
		// Steps and activity segments are subscribed on every connection; location needs the
		// permission test below.
		subscribe(STEP_TYPE);
		// location data needs the fine location permission from Android 6 on
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
				|| (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
			subscribe(LOCATION_TYPE);
		subscribe(activityType);
	}

	@Override
	public final void onConnectionSuspended(int cause)
	{
		Log.d("Kellan", "onConnectionSuspended()");
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result)
	{
		Log.d("Kellan", "onConnectionFailed()");
		listener.onConnectionFailed(result);
	}

	/**
	 * Subscribes to the given data type.
	 * 
	 * @param dataType
	 *            the data type to record
	 */
	public final void subscribe(DataType dataType)
	{
		Fitness.RecordingApi.subscribe(fitnessClient, dataType).setResultCallback(new ResultCallback<Result>()
		{

			@Override
			public final void onResult(Result result)
			{
				// The recording result is cast to Status to read its success flag and status code.
				Status status =(Status)result;
				if (status.isSuccess())
				{
					// -5001: the subscription already exists
					if (status.getStatusCode() == -5001)
					{
						Log.d("Kellan", "Existing subscription for activity detected.");
					}
					else
					{
						Log.d("Kellan", "Successfully subscribed!");
						// Only the first plain success notifies, and only when a listener is set;
						// later successes for the other data types stay silent.
						if (!subscribed)
						{
							subscribed = true;
							if(listener!=null){
								listener.onSubscriptionChanged(subscribed);
							}
						}
					
					}
				}
				else
				{
					// Subscription not successful
					Log.d("Kellan", "There was a problem subscribing.");
				}
			}
		});
	}

	/**
	 * Used when location access is granted; it adds a daily location bounding box to the step and
	 * activity aggregates.
	 */
	final DataReadRequest buildDayRequest()
	{
		long[] range = getTimeRange();

		return new DataReadRequest.Builder().aggregate(buildDataSource(), DataType.AGGREGATE_STEP_COUNT_DELTA).aggregate(activityType, DataType.AGGREGATE_ACTIVITY_SUMMARY).aggregate(LOCATION_TYPE, DataType.AGGREGATE_LOCATION_BOUNDING_BOX)
				.setTimeRange(range[0], range[1], TimeUnit.MILLISECONDS).bucketByTime(1, TimeUnit.DAYS).build();
	}

	/**
	 * Fallback without location access: the same step and activity aggregates in one-day buckets,
	 * with no location data.
	 */
	final DataReadRequest buildRequest()
	{
		long[] range = getTimeRange();

		return new DataReadRequest.Builder().aggregate(buildDataSource(), DataType.AGGREGATE_STEP_COUNT_DELTA).aggregate(activityType, DataType.AGGREGATE_ACTIVITY_SUMMARY).setTimeRange(range[0], range[1], TimeUnit.MILLISECONDS)
				.bucketByTime(1, TimeUnit.DAYS).build();
	}

	/**
	 * Names the step stream published under the Play services package as the source for the step
	 * aggregate.
	 */
	private static DataSource buildDataSource()
	{
		return new DataSource.Builder().setDataType(STEP_TYPE).setType(1).setStreamName("estimated_steps")
				.setAppPackageName("com.google.android.gms").build();
	}

	/**
	 * Returns {start, end} in epoch milliseconds. End is now and is also saved as endTime in the
	 * time preferences. Start is read from the startTimeStamp string in the TimeStamp preferences.
	 */
	private long[] getTimeRange()
	{
		Calendar calendar = Calendar.getInstance();
		java.util.Date now = calendar.getTime();
		long endTime = now.getTime();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long startTime = calendar.getTimeInMillis();

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm a", Locale.ENGLISH);

		Log.d("Kellan", "StartTime = " + dateFormat.format(new java.util.Date(startTime)));

		Log.d("Kellan", "EndTime = " + dateFormat.format(new java.util.Date(endTime)));

		SharedPreferences pref = context.getSharedPreferences("time", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("endTime", endTime);
		// commit writes synchronously, so endTime is stored before the read request is built.
		editor.commit();

		pref = context.getSharedPreferences("TimeStamp", Context.MODE_PRIVATE);
		Logger.log("start time stamp from pref -----> " + pref.getString("startTimeStamp", "0"));
		Logger.log("start time stamp from pref -----> " + Long.parseLong(pref.getString("startTimeStamp", "0")));

		// A missing startTimeStamp parses as 0, so the range then starts at the epoch. A
		// non-numeric value throws NumberFormatException, which the background read catches and
		// turns into onNoData.
		return new long[] { Long.parseLong(pref.getString("startTimeStamp", "0")), endTime };
	}

	@Override
	public final void onDataPoint(DataPoint dataPoint)
	{
		listener.onDataPoint(dataPoint);
	}

	public final void setListener(StepListener listener)
	{
		this.listener =listener;
	}
	
	/**
	 * Cancels any pending read first. The client disconnects only after the sensor listener is
	 * removed successfully, and it is left alone when it is not connected.
	 */
	public final void unsubscribe(){
		if (timer!=null){
				timer.cancel();
		}
		if (fitnessClient != null && fitnessClient.isConnected())
		{
			Fitness.SensorsApi.remove(fitnessClient, this).setResultCallback(new ResultCallback<Result>()
			{
				@Override
				public final void onResult(Result result)
				{
					if (((Status)result).isSuccess())
					{
						fitnessClient.disconnect();
						// Make sure to disconnect the client
						Log.i("", "Listener was removed!");
					}
					else
					{
						Log.i("", "Listener was not removed!");
					}
				}
			});
		}
	}
	
	/**
	 * Reads today's aggregates once: the Timer thread starts an AsyncTask on the shared thread
	 * pool. Its doInBackground blocks on the history query, and its onPostExecute reports the
	 * result to the listener.
	 */
	public final void startTimer()
	{
		// The previous timer is cancelled before it is replaced, so unsubscribe cancels the only one.
		if (timer != null)
		{
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask()
		{
			@Override
			public final void run()
			{
				new AsyncTask<Void, Void, DataReadResult>()
				{
					@Override
					protected final void onPostExecute(DataReadResult dataReadResult)
					{
						super.onPostExecute(dataReadResult);
						// Null, from a missing connection or a caught exception, and an
						// unsuccessful status both lead to onNoData.
						if (dataReadResult != null && dataReadResult.getStatus().isSuccess())
						{
							Log.d("Kellan", "dataReadResult = " + dataReadResult.toString());
							listener.onDataRead(dataReadResult);
						}
						else
						{
							Log.d("Kellan", "dataReadResult got null from dataReadRequest ");
							listener.onNoData();
						
						}
					}

					@Override
					protected final void onPreExecute()
					{
						super.onPreExecute();
					}

					@Override
					protected final DataReadResult doInBackground(Void... params)
					{
						// Without a connected client, no request is made and null is returned.
						if (isConnected())
						{
							try
							{
								// The location-aware request is picked by the same permission test
								// as in onConnected; await blocks this pool thread for up to 5
								// seconds.
								return Fitness.HistoryApi
										.readData(
												fitnessClient,
												(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
														|| (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
														? buildDayRequest() : buildRequest()).await(5, TimeUnit.SECONDS);
							}
							catch (Exception e)
							{
								// Any failure while building or awaiting the request, including a
								// bad stored start timestamp, ends in the null return below.
								Log.d("Kellan", "Exception Occured in dataReadRequest!!!!");
								e.printStackTrace();
							}
						}
						return null;
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		};
		// Runs the read once, without delay
		timer.schedule(timerTask, 0);
	}
}
