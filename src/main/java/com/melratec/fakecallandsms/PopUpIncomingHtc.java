/*
 * Shows a full-screen fake incoming call for the name, number and tone passed in the starting
 * intent, with an optional caller photo from the "image_uri" preference. The tone starts in
 * onCreate. Answering stops it and starts a chronometer, and ending the call then writes an
 * incoming call-log entry whose duration is read from that chronometer. Declining writes a
 * missed-call entry and posts a notification. If the tone plays to its end with no button pressed,
 * the completion listener does the same missed-call work and closes the screen half a second
 * later.
 */
package com.melratec.fakecallandsms;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class PopUpIncomingHtc extends Activity {
	/**
	 * Filled from the intent extras in onCreate; ring "0" selects the default ringtone, and
	 * call_type is overwritten with "Missed call" when the tone completes.
	 */
	private String name = "", number = "", ring = "", call_type = "";
	MediaPlayer mp;
	private Button btnBoard, btnPeople, btnEndCall, btnAnswer, btnDecline;
	private Chronometer mChronometer;
	private TextView tvIncall;
	private LinearLayout llAnswerCall;
	private Util util;
	/**
	 * Wall-clock time when the screen opened; used as the DATE of the call-log entry, whether the
	 * call is answered or missed.
	 */
	private long calltime;
	private Calendar c;
	Uri mImgUri;

	LinearLayout imgPhoto, llDefaultUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.model_htcs);
		util = new Util(this);
		c = Calendar.getInstance();
		calltime = c.getTimeInMillis();
		name = getIntent().getStringExtra("name");
		number = getIntent().getStringExtra("number");
		ring = getIntent().getStringExtra("ring");
		call_type = getIntent().getStringExtra("call_type");

		imgPhoto = (LinearLayout) findViewById(R.id.llCentreScreen);
		llDefaultUser = (LinearLayout) findViewById(R.id.llDefaultUser);
		SharedPreferences sp = getSharedPreferences("MyPREFERENCES",
				Context.MODE_PRIVATE);
		// The empty default gives an empty URI, which the length check below rejects, so no photo
		// load is tried.
		mImgUri = Uri.parse(sp.getString("image_uri", ""));
		Log.i("IMAGEURI", "Pop Uri " + mImgUri);
		if (mImgUri != null && !mImgUri.equals("null")
				&& mImgUri.toString().length() > 0)
			setImage();

		TextView tv = (TextView) findViewById(R.id.nameTV);
		tv.setText(name);

		TextView tvN = (TextView) findViewById(R.id.numberTV);
		tvN.setText(number);
		tvIncall = (TextView) findViewById(R.id.incomingTV);

		mChronometer = (Chronometer) findViewById(R.id.time);

		llAnswerCall = (LinearLayout) findViewById(R.id.answer_calls);

		btnAnswer = (Button) findViewById(R.id.wait_answer);
		btnDecline = (Button) findViewById(R.id.wait_endcall);
		btnEndCall = (Button) findViewById(R.id.end_call);
		btnBoard = (Button) findViewById(R.id.board);
		btnPeople = (Button) findViewById(R.id.people);

		btnAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mp is null when the tone could not be opened, hence the guard in each button.
				if (mp != null)
					mp.stop();
				tvIncall.setVisibility(View.GONE);
				mChronometer.setVisibility(View.VISIBLE);
				// the call's time counts from the answer
				mChronometer.setBase(SystemClock.elapsedRealtime());
				mChronometer.start();
				llAnswerCall.setVisibility(View.GONE);
				btnBoard.setVisibility(View.VISIBLE);
				btnPeople.setVisibility(View.VISIBLE);
				btnEndCall.setVisibility(View.VISIBLE);
			}
		});

		btnEndCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp != null)
					mp.stop();
				// The End button is made visible only by Answer, so the chronometer base read for
				// the duration was already set there.
				AddNumToCallLog(getBaseContext().getContentResolver(),
						number, CallLog.Calls.INCOMING_TYPE, calltime);
				mChronometer.stop();
				finish();
			}
		});

		btnDecline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mp != null)
					mp.stop();
				// Takes the same missed-call path as an unanswered tone, with duration 0 and a
				// notification.
				AddNumToCallLogMisCall(getBaseContext().getContentResolver(),
						number, CallLog.Calls.MISSED_TYPE, calltime);
				finish();
			}
		});
		playRingTone();
	}

	private void setImage() {
		Uri selectedImageUri = mImgUri;
		String selectedMediaBitmapPath = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			if (selectedImageUri.toString().startsWith("file:///")) 
				   selectedMediaBitmapPath = selectedImageUri.toString();
				   else selectedMediaBitmapPath = Util.getPath(this, selectedImageUri);
            }
		
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass only fills o.outWidth and o.outHeight and allocates no pixels.
			o.inJustDecodeBounds = true;
			String filePath = null;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				File f = new File(selectedMediaBitmapPath);

				String file = f.getPath();

				filePath = file.substring(file.indexOf(":") + 1, file.length());

				BitmapFactory.decodeStream(new FileInputStream(filePath), null, o);
			} else {
				FileDescriptor fileDescriptor = null;

				try {
					ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
							.openFileDescriptor(selectedImageUri, "r");
					fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					BitmapFactory.decodeStream(
							new FileInputStream(fileDescriptor), null, o);
					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Halves the size while both halves stay at least 345. Example: 2000x1500 becomes
			// 1000x750 (scale 2), then 500x375 (scale 4), and 250 < 345 stops it, so the image is
			// decoded at a quarter of its size.
			final int REQUIRED_SIZE = 345;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			Bitmap bmp = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				bmp = BitmapFactory.decodeStream(new FileInputStream(filePath),
						null, o2);
			} else {
				FileDescriptor fileDescriptor = null;
				try {
					ParcelFileDescriptor parcelFileDescriptor = getContentResolver()
							.openFileDescriptor(selectedImageUri, "r");
					fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor,
							null, o2);
					parcelFileDescriptor.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// A failed decode leaves the default user view showing.
			if (bmp == null)
				return;
			imgPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bmp));
			// INVISIBLE hides the placeholder but keeps its space in the layout.
			llDefaultUser.setVisibility(View.INVISIBLE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every '-' from the number, so "555-123-4567" becomes "5551234567". It then writes a
	 * missed entry with duration 0 and NEW = 1, and posts a "Missed call from <name>" notification
	 * whose tap opens the call-log view.
	 */
	public void AddNumToCallLogMisCall(ContentResolver resolver, String strNum,
			int type, long timeInMiliSecond) {

		while (strNum.contains("-")) {
			strNum = (strNum.substring(0, strNum.indexOf('-')) + strNum
					.substring(strNum.indexOf('-') + 1, strNum.length()));
		}

		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, strNum);
		values.put(CallLog.Calls.DATE, timeInMiliSecond);
		values.put(CallLog.Calls.DURATION, 0);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, "");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		Log.d("AddToCallLog", "Inserting call log placeholder for " + strNum);

		// With a null resolver the insert is skipped, but the notification below is still posted.
		if (resolver != null)
			resolver.insert(CallLog.Calls.CONTENT_URI, values);
		long when = System.currentTimeMillis();
		Intent mIntent = new Intent();
		mIntent.setAction(Intent.ACTION_VIEW);
		mIntent.setType("vnd.android.cursor.dir/calls");
		CharSequence tickerText = "Missed call from " + name;
		CharSequence contentTitle = name + "";
		NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(
				R.drawable.sym_call_missed, tickerText, when);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mIntent, 0);
		notification.setLatestEventInfo(getApplicationContext(), contentTitle,
				"", contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// A fixed id, so a later missed-call notification replaces this one.
		final int NOTE_ID = 1;
		mManager.notify(NOTE_ID, notification);
	}

	/**
	 * Same number cleanup as the missed-call path. The duration is the whole seconds since Answer
	 * set the chronometer base, so 65.4 s answered gives 65.
	 */
	public void AddNumToCallLog(ContentResolver resolver, String strNum,
			int type, long timeInMiliSecond) {

		while (strNum.contains("-")) {
			strNum = (strNum.substring(0, strNum.indexOf('-')) + strNum
					.substring(strNum.indexOf('-') + 1, strNum.length()));
		}
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, strNum);
		values.put(CallLog.Calls.DATE, timeInMiliSecond);
		values.put(CallLog.Calls.DURATION, (SystemClock.elapsedRealtime() - mChronometer.getBase()) / 1000);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, "");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		Log.d("AddToCallLog", "Inserting call log placeholder for " + strNum);

		if (resolver != null)
			resolver.insert(CallLog.Calls.CONTENT_URI, values);
	}

	private void playRingTone() {
		Uri toneUri;
		// "0" means no tone was chosen, so the device's default ringtone is used.
		if (ring.equals("0"))
			toneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		else
			toneUri = Uri.parse(ring);
		mp = MediaPlayer.create(this, toneUri);
		// the tone can't be opened: the call rings silently
		if (mp == null)
			return;
		// Ringtone ran out without an answer: treat it as a missed call
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer player) {
				call_type = "Missed call";
				checkIsMissCall();
			}
		});
		// The listener is attached before start, so the end of the tone is always caught.
		mp.start();
	}

	public void checkIsMissCall() {
		// Acts only for "Missed call", the value the completion listener sets just before calling
		// this.
		if (call_type.equals("Missed call")) {
			AddNumToCallLogMisCall(getBaseContext().getContentResolver(),
					number, CallLog.Calls.MISSED_TYPE, calltime);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The half-second pause runs on a worker thread so the UI thread is not
						// blocked, and finish() is sent back to the UI thread through
						// runOnUiThread.
						Thread.sleep(500);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								finish();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The buttons only stop the player; the release here frees it.
		if (mp != null)
			mp.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super skips the default Back handling, so the call
			// screen can be left only through its buttons or the tone ending.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
