package com.melratec.fakecallandsms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** what a phone holds for the tests: its tones in the media store, its accelerometer */
class Device {
	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	// a ringtone (is_ringtone) or notification tone (is_notification) in the media store
	static Uri addTone(String title, String kind) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.TITLE_KEY, title);
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".ogg");
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/ogg");
		// kind is the column name; 1 marks the tone as that kind.
		values.put(kind, 1);
		return context().getContentResolver().insert(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
	}

	// the screen loads its tones on a thread; wait until the spinner holds them
	static void waitForTones(Spinner spinner) throws InterruptedException {
		// At most 100 tries of 20 ms, about 2 s; idling the main looper lets the thread's posted
		// result reach the spinner.
		for (int i = 0; i < 100 && spinner.getAdapter() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(spinner.getAdapter() != null);
	}

	static Sensor addAccelerometer() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	// one accelerometer reading of the given g-force at a time in milliseconds
	static void accelerate(float g, long ms) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder().setSensor(sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH })
				.setTimestamp(ms * 1000000L).build());
	}

	static void shake() {
		// Three 3 g jolts at 1000, 1100 and 1200 ms, which ShakeListenerTest shows is one shake.
		for (int i = 0; i < 3; i++)
			accelerate(3, 1000 + i * 100);
	}

	private static SensorManager sensorManager() {
		return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
	}
}
