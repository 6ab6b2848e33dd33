// Stand-in for Google Fit's DataSource: names the stream (e.g. estimated_steps) that a read aggregates.
package com.google.android.gms.fitness.data;

public final class DataSource {

    public static final class Builder {
        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public Builder setStreamName(String streamName) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
