/*
 * Callbacks through which StepTracker reports subscription changes, history reads, live data
 * points, empty reads and connection failures.
 */
package com.steps;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.result.DataReadResult;

public interface StepListener
{
	void onSubscriptionChanged(boolean isSubscribed);

	void onDataRead(DataReadResult dataReadResult);

	void onDataPoint(DataPoint dataPoint);

	void onNoData();

	void onConnectionFailed(ConnectionResult connectionResult);
}
