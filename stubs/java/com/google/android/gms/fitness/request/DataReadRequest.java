// Stand-in for Google Fit's DataReadRequest: the aggregated types, time range and bucket size of a history read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {
    private final List<DataType> aggregated;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        aggregated = builder.aggregated;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis > 0 ? builder.bucketMillis : endMillis - startMillis;
    }

    public List<DataType> getAggregatedDataTypes() {
        return aggregated;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public long getBucketDuration(TimeUnit unit) {
        return unit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final List<DataType> aggregated = new ArrayList<DataType>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        public Builder aggregate(DataSource source, DataType outputType) {
            aggregated.add(outputType);
            return this;
        }

        public Builder aggregate(DataType inputType, DataType outputType) {
            aggregated.add(outputType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        /**
         * Checks nothing, while Google Fit's build() throws IllegalStateException for an unset
         * time range or an aggregation with no bucketing; here a missing bucket size makes the
         * whole range one bucket.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
