/*
 * Checks StepTracker's daily step read against step records set up in HistoryApi before each test.
 * The read starts at the time stored under startTimeStamp in the TimeStamp prefs. Results come
 * back through a StepListener whose fields the test polls with await. The order is connect, wait
 * for the subscription, then startTimer; without connect, the listener gets onNoData instead of a
 * result.
 */
package com.steps;

import static com.mimeza.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResult;
import com.mimeza.SdkTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepTrackerTest {
    /**
     * Milliseconds in one hour and one day, used to place step records relative to the stored
     * start.
     */
    private static final long HOUR = 3600000L;
    private static final long DAY = 24 * HOUR;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Listener listener = new Listener();

    /**
     * Fields are volatile so the polling test thread sees values written by callbacks, whichever
     * thread runs them.
     */
    static class Listener implements StepListener {
        volatile boolean subscribed;
        volatile DataReadResult read;
        volatile boolean noData;

        @Override
        public void onSubscriptionChanged(boolean isSubscribed) {
            subscribed = isSubscribed;
        }

        @Override
        public void onDataRead(DataReadResult dataReadResult) {
            read = dataReadResult;
        }

        @Override
        public void onDataPoint(DataPoint dataPoint) {
        }

        @Override
        public void onNoData() {
            noData = true;
        }

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.newProcess();
        // Step records are held statically and would otherwise carry over from the previous test.
        HistoryApi.clearSteps();
    }

    @Test
    public void readsDailyStepBucketsSinceTheStoredStart() throws Exception {
        // The start is two days and one hour ago, so the range up to now spans three day-long
        // buckets.
        long start = System.currentTimeMillis() - 2 * DAY - HOUR;
        app.getSharedPreferences("TimeStamp", 0).edit().putString("startTimeStamp", String.valueOf(start)).commit();
        // The 999 steps fall before the start and must not be counted.
        HistoryApi.recordSteps(start - HOUR, 999);
        HistoryApi.recordSteps(start + HOUR, 300);
        HistoryApi.recordSteps(start + DAY + HOUR, 1000);
        HistoryApi.recordSteps(start + DAY + 2 * HOUR, 200);
        // This point lies one minute before the test's current time, so it lands in the third
        // bucket. The expected bucket sums are 300, then 1000 + 200 = 1200, then 500.
        HistoryApi.recordSteps(start + 2 * DAY + HOUR - 60000, 500);

        StepTracker tracker = StepTracker.getInstance(app);
        tracker.setListener(listener);
        tracker.connect();
        await(() -> listener.subscribed);
        // The timer is started only after the subscription is confirmed, so the read runs on a
        // connected tracker.
        tracker.startTimer();
        await(() -> listener.read != null);

        List<Integer> steps = new ArrayList<Integer>();
        for (Bucket bucket : listener.read.getBuckets()) {
            int sum = 0;
            for (DataPoint point : bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).getDataPoints()) {
                sum += point.getValue(Field.FIELD_STEPS).asInt();
            }
            steps.add(sum);
        }
        assertEquals(Arrays.asList(300, 1200, 500), steps);
    }

    @Test
    public void readWithoutAConnectionGivesNoData() throws Exception {
        // Without connect, the read reports onNoData and never delivers a result.
        StepTracker tracker = StepTracker.getInstance(app);
        tracker.setListener(listener);
        tracker.startTimer();
        await(() -> listener.noData);
        assertNull(listener.read);
    }
}
