/*
 * Shows a simulated outgoing-call screen with the name and number from the launching Intent, an
 * optional photo read from a saved image URI, and a running timer. The start time taken in
 * onCreate is kept in a field and read again when the end-call button is pressed. At that point
 * AddNumToCallLog writes an outgoing entry to the system call log, the timer stops and the screen
 * closes. The Back key does not close the screen.
 */
package com.melratec.fakecallandsms;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

public class PopUpOutgoingHtc extends Activity {

	Uri mImgUri;
	ImageView imgPhoto;
	Calendar calendar;

	private long calltime;
	private String name = "";
	private String number = "";
	private Button btnEndCall;
	private TextView tvIncall;
	private Util util;

	private Chronometer mChronometer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outgoing_layout);

		util = new Util(this);

		calendar = Calendar.getInstance();
		// Recorded once; AddNumToCallLog stores it as the call date and subtracts it from the
		// current time to get the duration.
		calltime = calendar.getTimeInMillis();

		name = getIntent().getStringExtra("name");
		number = getIntent().getStringExtra("number");

		imgPhoto = (ImageView) findViewById(R.id.photoIVForOutgoing);

		SharedPreferences sharedpreferences = getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
		// A missing preference gives an empty string, which parses to an empty Uri, so it is the
		// length check below that skips setImage.
		mImgUri = Uri.parse(sharedpreferences.getString("image_uri", ""));
		if (mImgUri != null && !mImgUri.equals("null") && mImgUri.toString().length() > 0) {

			Log.i("IMAGEURI", "pop Uri " + mImgUri);
			setImage();

		}

		TextView tvSims = (TextView) findViewById(R.id.sim_nameForOutgoing);
		tvSims.setText("BSNL");

		TextView tvName = (TextView) findViewById(R.id.nameTVForOutgoing);
		tvName.setText(name);

		TextView tvNumber = (TextView) findViewById(R.id.numberTVForOutgoing);
		tvNumber.setText(number);

		tvIncall = (TextView) findViewById(R.id.incomingTVForOutgoing);
		tvIncall.setText("Dailing");

		mChronometer = (Chronometer) findViewById(R.id.timeForOutgoing);
		mChronometer.start();

		btnEndCall = (Button) findViewById(R.id.end_callForOutgoing);

		btnEndCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AddNumToCallLog(getBaseContext().getContentResolver(), number,
						CallLog.Calls.OUTGOING_TYPE, calltime);
				mChronometer.stop();
				finish();
			}
		});
	}

	/**
	 * Decodes the image in two passes: first for its size only, then again with a sample size.
	 * Below KitKat it reads a file path; from KitKat on it opens the URI through the content
	 * resolver.
	 */
	private void setImage() {
		Uri selectedImageUri = mImgUri;
		String selectedMediaBitmapPath = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

			if (selectedImageUri.toString().startsWith("file:///")) {
				selectedMediaBitmapPath = selectedImageUri.toString();
			} else {
				selectedMediaBitmapPath = Util.getPath(PopUpOutgoingHtc.this, selectedImageUri);
			}
		}
		try {
			String filePath = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

				File pathFile = new File(selectedMediaBitmapPath);
				filePath = pathFile.getPath();
				filePath = filePath.substring(filePath.indexOf(":") + 1, filePath.length());
				BitmapFactory.decodeStream(new FileInputStream(filePath), null, options);
			} else {
				ParcelFileDescriptor parcelFileDescriptor;
				try {
					parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
					FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					BitmapFactory.decodeStream(new FileInputStream(fileDescriptor), null, options);

					parcelFileDescriptor.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Halves both sides while each half would still be at least 345. For 1600x1200 it
			// halves once to 800x600 (scale 2) and stops, because 300 < 345. If the bounds pass
			// failed, the sizes are not positive and the scale stays 1.
			int scale = 1;
			while ((options.outWidth / 2) >= 345 && (options.outHeight / 2) >= 345) {
				options.outWidth /= 2;
				options.outHeight /= 2;
				scale *= 2;
			}
			// Fresh options, so inJustDecodeBounds is false again and this pass returns real
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			options.inPurgeable = true;

			Bitmap bmp = null;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				bmp = BitmapFactory.decodeStream(new FileInputStream(filePath), null, options);
			} else {
				ParcelFileDescriptor parcelFileDescriptor;
				try {
					parcelFileDescriptor = getContentResolver().openFileDescriptor(selectedImageUri, "r");
					FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
					bmp = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

					parcelFileDescriptor.close();
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			imgPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void AddNumToCallLog(ContentResolver cResolver, String strNum, int callType, long startTime) {

		// Removes hyphens one at a time until none are left. For example, "555-123-4567" becomes
		// "5551234567".
		while (strNum.contains("-")) {
			strNum = strNum.substring(0, strNum.indexOf('-')) + strNum.substring(strNum.indexOf('-') + 1, strNum.length());
		}

		Calendar cal = Calendar.getInstance();

		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, strNum);
		values.put(CallLog.Calls.DATE, startTime);
		// Gives whole seconds, since the division truncates. For example, 65,400 ms elapsed is
		// stored as 65.
		values.put(CallLog.Calls.DURATION, (cal.getTimeInMillis() - startTime) / 1000);
		values.put(CallLog.Calls.TYPE, callType);
		values.put(CallLog.Calls.NEW, 1);

		// The cached contact fields are left blank instead of being looked up.
		values.put(CallLog.Calls.CACHED_NAME, "");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		Log.d("AddToCallLog", "Inserting call log placeholder for " + strNum);

		// With a null resolver the values are built but nothing is inserted.
		if (cResolver != null) {
			cResolver.insert(CallLog.Calls.CONTENT_URI, values);
		}

	}

	/* to prevent Key control */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back it returns false without calling super, so the default back handling does not
		// run and only the end-call button closes the screen. All other keys get the normal
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
