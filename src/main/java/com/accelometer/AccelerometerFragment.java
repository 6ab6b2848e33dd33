package com.accelometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A fragment that counts steps from the accelerometer from its creation until stopAccelerometer()
 * or its destruction, and reports the running count, kept across instances as a step counter
 * keeps its count, to onAccelerometerSteps. A step is a rise of
 * the acceleration above STEP_HIGH after it fell below STEP_LOW, at least MIN_STEP_NANOS after
 * the last step.
 */
public abstract class AccelerometerFragment extends Fragment {

    private static final float STEP_HIGH = 11.5f, STEP_LOW = 9.0f;
    private static final long MIN_STEP_NANOS = 250000000L;

    private SensorManager sensorManager;
    private static int steps;
    private boolean peak;
    private long lastStepTime;

    private final SensorEventListener detector = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            double magnitude = Math.sqrt(x * x + y * y + z * z);
            if (!peak && magnitude > STEP_HIGH && event.timestamp - lastStepTime >= MIN_STEP_NANOS) {
                peak = true;
                lastStepTime = event.timestamp;
                onAccelerometerSteps(++steps);
            } else if (peak && magnitude < STEP_LOW) {
                peak = false;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public final void stopAccelerometer() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(detector);
        }
    }

    @Override
    public void onDestroy() {
        stopAccelerometer();
        super.onDestroy();
    }

    /** The number of steps counted since the app started. */
    public abstract void onAccelerometerSteps(int stepCount);
}
