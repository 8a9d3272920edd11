/*
 * reads the number, message and tone from the starting intent, writes the message into the SMS
 * inbox provider, then posts a notification that opens the messaging app at that address; a tone
 * of "0" takes the system default sound and any other value is parsed as a tone uri, after which
 * the service stops itself
 */
package com.melratec.fakecallandsms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * started by the alarm of a fack sms: puts the sms into the inbox and notifies
 * it with the chosen tone
 */
public class SendSMSService extends Service {
	/**
	 * one fixed id, so each new fake sms replaces the notification of the previous one instead of
	 * adding another
	 */
	private static final int MY_NOTIFICATION_ID = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String number = intent.getStringExtra("number");
		String msg = intent.getStringExtra("msg");
		String ring = intent.getStringExtra("ring");

		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", msg);
		getContentResolver().insert(Uri.parse("content://sms/inbox"), values);

		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		myIntent.setType("vnd.android-dir/mms-sms");
		myIntent.putExtra("address", number);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification myNotification = new Notification(R.drawable.sms_icon,
				"SMS", System.currentTimeMillis());
		// the starting intent must carry a "ring" extra, since equals is called on it directly
		if (ring.equals("0"))
			myNotification.defaults |= Notification.DEFAULT_SOUND;
		else
			myNotification.sound = Uri.parse(ring);
		// the notification goes away once tapped
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		myNotification.setLatestEventInfo(getApplicationContext(), number,
				msg, pendingIntent);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(
				MY_NOTIFICATION_ID, myNotification);

		stopSelf(startId);
		// stopSelf(startId) stops only if no later start has arrived, and START_NOT_STICKY keeps a
		// killed service from being restarted without its intent
		return START_NOT_STICKY;
	}
}
