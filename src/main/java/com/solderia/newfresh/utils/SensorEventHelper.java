/*
 * Keeps a compass heading from the rotation vector sensor, adjusted by how the screen is turned,
 * and takes a new value only when it moves by MIN_CHANGE_DEGREES or more. The caller pairs
 * registerSensorListener with unregisterSensorListener. Between those calls the sensor manager
 * calls onSensorChanged, which builds a rotation matrix and reads the azimuth. It then adds the
 * display rotation, which it looks up from the window manager on every event.
 */
package com.solderia.newfresh.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Follows which way the device points (its compass heading), for turning the user's marker on
 * the map. The heading is corrected for the screen's rotation.
 */
public class SensorEventHelper implements SensorEventListener {

    /** Headings closer than this many degrees to the last one are not taken, to keep it steady. */
    private static final float MIN_CHANGE_DEGREES = 3f;

    /**
     * Kept so getScreenRotationOnPhone can fetch the window manager on each event.
     */
    private final Context context;
    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    /**
     * Nine floats hold the 3×3 matrix; this array and orientation are reused on every event
     * instead of being allocated each time.
     */
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /** The latest heading in degrees clockwise from north, 0 until the sensor reports. */
    private float angle;

    public SensorEventHelper(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor manager or no rotation vector sensor; register and
        // unregister then do nothing.
        rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * Starts following the heading. Does nothing on a device without a rotation sensor.
     */
    public void registerSensorListener() {
        if (rotationSensor != null) {
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Stops following the heading.
     */
    public void unregisterSensorListener() {
        if (rotationSensor != null) {
            sensorManager.unregisterListener(this, rotationSensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events from any sensor other than the rotation vector are ignored.
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // orientation[0] is the azimuth in radians, -π to π; in degrees it gets the screen
        // rotation added, so the sum can fall outside 0–360.
        float heading = (float) Math.toDegrees(orientation[0]) + getScreenRotationOnPhone();
        // Java's % keeps the sign, so this brings any value into 0–360: -170 + -90 = -260, -260 %
        // 360 = -260, +360 = 100, 100 % 360 = 100.
        heading = (heading % 360 + 360) % 360;
        // The smaller of change and 360 - change is the distance across north: last 358 and new 2
        // give change 356, min 4, which is at least 3 and is taken.
        float change = Math.abs(heading - angle);
        if (Math.min(change, 360 - change) >= MIN_CHANGE_DEGREES) {
            angle = heading;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The heading is taken as it comes, whatever its accuracy.
    }

    /** Degrees the screen content is turned from the device's natural orientation. */
    private int getScreenRotationOnPhone() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager == null ? null : windowManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }
        // ROTATION_270 gives -90 rather than 270, which is the same heading once normalised in
        // onSensorChanged.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            default:
                return 0;
        }
    }
}
