// Stand-in for Google Fit's RecordingApi: keeps each client's subscriptions; a repeated one answers -5001 (already subscribed).
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class RecordingApi {
    /**
     * Held per client object; Google Fit keeps an app's subscriptions across clients until it
     * unsubscribes.
     */
    private final Map<GoogleApiClient, Set<DataType>> subscriptions = new WeakHashMap<GoogleApiClient, Set<DataType>>();

    public synchronized PendingResult<Status> subscribe(GoogleApiClient client, DataType dataType) {
        if (!client.isConnected()) {
            return new PendingResult<Status>(new Status(HistoryApi.API_NOT_CONNECTED));
        }
        Set<DataType> types = subscriptions.get(client);
        if (types == null) {
            types = new HashSet<DataType>();
            subscriptions.put(client, types);
        }
        return new PendingResult<Status>(new Status(types.add(dataType) ? 0 : -5001));
    }
}
