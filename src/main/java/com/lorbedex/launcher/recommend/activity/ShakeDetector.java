/*
 * Listens to the default accelerometer and calls shakeListener.onShake when the acceleration
 * changes fast enough between samples. The constructor registers at game rate only when an
 * accelerometer exists. The owner sets shakeListener afterwards and unregisters through
 * sensorManager.
 */
package com.lorbedex.launcher.recommend.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
	private Context context;
	private Sensor accelerometer;
	SensorManager sensorManager;
	OnShakeListener shakeListener;
	private long lastShakeTime;
	private float lastX;
	private float lastY;
	private float lastZ;

	public static interface OnShakeListener {
		public abstract void onShake();
	}

	public ShakeDetector(Context context) {
		this.context = context;
		this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		if (this.sensorManager != null) {
			this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (this.accelerometer != null) {
			this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Samples at most every 100 ms. Speed is the length of the change in acceleration, divided by
	 * the elapsed milliseconds, times 10000, and 3500 or more is a shake. Example: a change of
	 * length 40 over 100 ms gives 4000, which is a shake, but over 200 ms gives only 2000. On the
	 * first event elapsed is the full clock time, so its speed is near zero.
	 */
	@Override
	public final void onSensorChanged(SensorEvent sensorEvent) {
		long currentTimeMillis = System.currentTimeMillis();
		long elapsed = currentTimeMillis - this.lastShakeTime;
		if (elapsed >= 100) {
			this.lastShakeTime = currentTimeMillis;
			float x = sensorEvent.values[0];
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];
			float deltaX = x - this.lastX;
			float deltaY = y - this.lastY;
			float deltaZ = z - this.lastZ;
			this.lastX = x;
			this.lastY = y;
			this.lastZ = z;
			if ((Math.sqrt((double) ((deltaX * deltaX) + (deltaY * deltaY) + (deltaZ * deltaZ))) / ((double) elapsed)) * 10000.0d >= 3500.0d) {
				this.shakeListener.onShake();
			}
		}
	}
}
