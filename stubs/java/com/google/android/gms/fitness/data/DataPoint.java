// Stand-in for Google Fit's DataPoint: one value for each field of its data type.
package com.google.android.gms.fitness.data;

public final class DataPoint {
    private final DataType dataType;
    private final int[] values;

    public DataPoint(DataType dataType, int... values) {
        this.dataType = dataType;
        this.values = values;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Value getValue(Field field) {
        return new Value(values[dataType.getFields().indexOf(field)]);
    }
}
