package com.melratec.fakecallandsms;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * listens to the accelerometer from its construction on and tells when the
 * phone is shaken: several strong jolts close after one another
 */
public class ShakeListener implements SensorEventListener {
	// a jolt is an acceleration of more than this many g
	private static final float SHAKE_FORCE = 2.5f;
	// jolts further apart than this start a new count
	private static final long SHAKE_GAP_NS = 500000000L;
	private static final int SHAKE_COUNT = 3;

	private OnShakeListener mShakeListener;
	private long mLastJolt;
	private int mJoltCount;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context context) {
		SensorManager sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z)
				/ SensorManager.GRAVITY_EARTH;
		if (force < SHAKE_FORCE)
			return;
		if (event.timestamp - mLastJolt > SHAKE_GAP_NS)
			mJoltCount = 0;
		mLastJolt = event.timestamp;
		if (++mJoltCount >= SHAKE_COUNT) {
			mJoltCount = 0;
			if (mShakeListener != null)
				mShakeListener.onShake();
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
