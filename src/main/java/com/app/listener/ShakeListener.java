/*
 * Compares each accelerometer reading with the one before it and reports a shake when the summed
 * change passes the threshold and the last report is over a second old. start registers for
 * readings at game rate and stop unregisters; setOnShakeListener works before or after start.
 */
package com.app.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken, from the accelerometer. It listens between
 * a()/start() and b()/stop(); a(listener) is setOnShakeListener.
 */
public class ShakeListener implements SensorEventListener {

    /** Change of acceleration (m/s^2) between two readings that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 15f;
    /** Least time between two reported shakes, in ms. */
    private static final long SHAKE_INTERVAL = 1000;

    private final Context context;
    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX;
    private float lastY;
    private float lastZ;
    private boolean hasLast = false;
    /**
     * Time of the last reported shake; 0 lets the first shake through at once.
     */
    private long lastShakeTime = 0;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        this.context = context;
    }

    public void start() {
        // Unregisters any earlier registration first, so calling start twice never leaves two
        // registrations.
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, start returns quietly and no shake is ever
        // reported.
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // Forgets the reading from before a restart, so the first new reading is not compared
            // with a stale one.
            hasLast = false;
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.onShakeListener = listener;
    }

    public void a() {
        start();
    }

    public void a(OnShakeListener listener) {
        setOnShakeListener(listener);
    }

    public void b() {
        stop();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            // Sum of absolute changes per axis: (0, 9.8, 0) then (10, 0, 6) gives 10 + 9.8 + 6 =
            // 25.8, above 15, so it counts if over 1000 ms have passed since the last shake.
            float change = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            long now = System.currentTimeMillis();
            if (change > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        // Stored on every reading, so each change is measured against the previous reading, not
        // against the last shake.
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
