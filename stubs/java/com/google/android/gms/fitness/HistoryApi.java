// Stand-in for Google Fit's HistoryApi: daily (or other) buckets of step counts summed from the step records it holds.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HistoryApi {
    static final int API_NOT_CONNECTED = 17;

    /** Step records {time in ms, steps}, as the phone's step counter would have stored them. */
    private static final List<long[]> records = new ArrayList<long[]>();

    /** The host (a test, the start) records the steps the user walked. */
    public static synchronized void recordSteps(long timeMillis, int steps) {
        records.add(new long[]{timeMillis, steps});
    }

    public static synchronized void clearSteps() {
        records.clear();
    }

    private static synchronized List<DataPoint> stepPoints(long from, long to) {
        int steps = 0;
        boolean any = false;
        for (long[] record : records) {
            if (record[0] >= from && record[0] < to) {
                steps += (int) record[1];
                any = true;
            }
        }
        List<DataPoint> points = new ArrayList<DataPoint>();
        if (any) {
            points.add(new DataPoint(DataType.AGGREGATE_STEP_COUNT_DELTA, steps));
        }
        return points;
    }

    /**
     * One bucket per bucket duration from the start of the range to its end; each holds a data set for
     * every aggregated type, the step set with one point summing the bucket's records (none when it has
     * none). The stand-in holds no activity or location records, so those sets are empty.
     */
    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<Bucket>();
        if (!client.isConnected()) {
            return new PendingResult<DataReadResult>(new DataReadResult(new Status(API_NOT_CONNECTED), buckets));
        }
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long size = request.getBucketDuration(TimeUnit.MILLISECONDS);
        for (long from = start; from < end; from += size) {
            long to = Math.min(from + size, end);
            List<DataSet> sets = new ArrayList<DataSet>();
            for (DataType type : request.getAggregatedDataTypes()) {
                sets.add(new DataSet(type, type == DataType.AGGREGATE_STEP_COUNT_DELTA
                        ? stepPoints(from, to) : new ArrayList<DataPoint>()));
            }
            buckets.add(new Bucket(sets));
        }
        return new PendingResult<DataReadResult>(new DataReadResult(new Status(0), buckets));
    }
}
