// Stand-in for Google Fit's Bucket: the data sets of one time bucket of a history read.
package com.google.android.gms.fitness.data;

import java.util.List;

public final class Bucket {
    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** Null when the read did not aggregate that type. */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType() == dataType) {
                return dataSet;
            }
        }
        return null;
    }

    /** Time buckets are not split by activity. */
    public String getActivity() {
        return "unknown";
    }
}
