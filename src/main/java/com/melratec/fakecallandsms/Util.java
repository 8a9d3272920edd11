package com.melratec.fakecallandsms;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * helpers shared by the screens: fonts, messages, the spinners' lists and the
 * tones of the phone
 */
public class Util {
	// picture of the caller for the on-shake incoming call
	public static Uri imageUri;

	private static final String[] TIME_SCHEDULE = { "5 Seconds", "10 Seconds",
			"30 Seconds", "1 Minute", "5 Minutes", "10 Minutes", "30 Minutes" };
	private static final int[] TIME_SECONDS = { 5, 10, 30, 60, 300, 600, 1800 };

	private Context context;
	private RingtoneManager ringtoneManager, smsToneManager;

	public Util(Context context) {
		this.context = context;
	}

	public static void setFont(Context context, View view, String assetPath) {
		((TextView) view).setTypeface(Typeface.createFromAsset(
				context.getAssets(), assetPath));
	}

	public void displayToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public String[] getTimeScheduleArray() {
		return TIME_SCHEDULE;
	}

	/**
	 * seconds of the time schedule label at the position
	 */
	public int getTime(int position) {
		return TIME_SECONDS[position];
	}

	public String[] getCallTypeArry() {
		return new String[] { "Incoming call", "Outgoing call" };
	}

	/**
	 * titles of the phone's ringtones, the default ringtone first
	 */
	public String[] getRingTone() {
		ringtoneManager = new RingtoneManager(context);
		ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE);
		return getTones(ringtoneManager, "Default Ringtone");
	}

	public Uri getToneUri(int position) {
		return ringtoneManager.getRingtoneUri(position - 1);
	}

	/**
	 * titles of the phone's notification tones, the default tone first
	 */
	public String[] getSMSNotificationTone() {
		smsToneManager = new RingtoneManager(context);
		smsToneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		return getTones(smsToneManager, "Default Tone");
	}

	public Uri getSMSToneUri(int position) {
		return smsToneManager.getRingtoneUri(position - 1);
	}

	private String[] getTones(RingtoneManager manager, String defaultTitle) {
		Cursor cursor = manager.getCursor();
		String[] tones = new String[cursor.getCount() + 1];
		tones[0] = defaultTitle;
		while (cursor.moveToNext()) {
			tones[cursor.getPosition() + 1] = cursor
					.getString(RingtoneManager.TITLE_COLUMN_INDEX);
		}
		return tones;
	}

	/**
	 * file path of a picked image from the media store
	 */
	public static String getPath(Context context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, projection,
				null, null, null);
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		return path;
	}
}
