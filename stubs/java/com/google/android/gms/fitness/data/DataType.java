// Stand-in for Google Fit's DataType: the step, activity and location types that the app reads and records (only steps carry data here).
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

public final class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType(Field.FIELD_STEPS);
    /** As in Google Fit, step counts aggregate into their own type. */
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = TYPE_STEP_COUNT_DELTA;
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType();
    public static final DataType AGGREGATE_ACTIVITY_SUMMARY = new DataType();
    public static final DataType TYPE_LOCATION_SAMPLE = new DataType();
    public static final DataType AGGREGATE_LOCATION_BOUNDING_BOX = new DataType();

    private final List<Field> fields;

    private DataType(Field... fields) {
        this.fields = Arrays.asList(fields);
    }

    public List<Field> getFields() {
        return fields;
    }
}
