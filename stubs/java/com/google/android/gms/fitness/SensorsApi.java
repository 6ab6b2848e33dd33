// Stand-in for Google Fit's SensorsApi: the stand-in has no live sensors, so removing a listener always succeeds.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.request.OnDataPointListener;

public final class SensorsApi {
    public PendingResult<Status> remove(GoogleApiClient client, OnDataPointListener listener) {
        return new PendingResult<Status>(new Status(0));
    }
}
