/*
 * drives the fake-SMS setup screen with a number and a message, then checks what activating does:
 * on a timer it schedules SendSMSService, whose run puts one message in the inbox and posts one
 * notification with the chosen tone; on a shake the message arrives at once with the default
 * sound; a picked contact fills the number
 */
package com.melratec.fakecallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FackSMSActTest {

	private FackSMSAct open(String number, String msg) {
		// the fields are set after setup so the texts are in place before any click
		FackSMSAct act = Robolectric.buildActivity(FackSMSAct.class).setup().get();
		((EditText) act.findViewById(R.id.edtNumberForFackSMS)).setText(number);
		((EditText) act.findViewById(R.id.edtMsgForFackSMS)).setText(msg);
		return act;
	}

	private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		return shadowOf((AlarmManager) Device.context().getSystemService(
				Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	// the one sms in the inbox, and the one notification of it
	private Notification assertSMS(String number, String msg) {
		List<ContentValues> inbox = new ArrayList<ContentValues>();
		// only inbox inserts count, since tones added by Device.addTone go through the same
		// resolver
		for (ShadowContentResolver.InsertStatement insert : shadowOf(
				Device.context().getContentResolver()).getInsertStatements())
			if (insert.getUri().toString().equals("content://sms/inbox"))
				inbox.add(insert.getContentValues());
		assertEquals(1, inbox.size());
		ContentValues sms = inbox.get(0);
		assertEquals(number, sms.getAsString("address"));
		assertEquals(msg, sms.getAsString("body"));
		List<Notification> posted = shadowOf((NotificationManager) Device.context()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	@Test
	public void activateOnTimerSchedulesTheSMSWithTheChosenTone() throws Exception {
		Uri ding = Device.addTone("Ding", MediaStore.Audio.Media.IS_NOTIFICATION);
		Device.addTone("Ping", MediaStore.Audio.Media.IS_NOTIFICATION);
		FackSMSAct act = open("555", "Call me");
		Spinner tones = (Spinner) act.findViewById(R.id.spRingToneForFackSMS);
		Device.waitForTones(tones);
		// Robolectric's media store lists each tone under both volumes: Default, Ding, Ding, Ping, Ping
		assertEquals("Ding", tones.getItemAtPosition(2));
		// position 2 is the first "Ding"
		tones.setSelection(2);
		((Spinner) act.findViewById(R.id.spTimeScheduleForFackSMS)).setSelection(2);
		// lets both selections reach their listeners before the click
		shadowOf(Looper.getMainLooper()).idle();
		long now = System.currentTimeMillis();
		act.findViewById(R.id.btnActiveForFackSMS).performClick();
		assertTrue(act.isFinishing());

		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
		assertEquals(now + 30000, alarm.getTriggerAtMs(), 2000);
		Intent send = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(SendSMSService.class.getName(), send.getComponent().getClassName());
		// runs the service with the very intent the alarm holds, as the alarm would start it
		Robolectric.buildService(SendSMSService.class, send).create().startCommand(0, 1);

		Notification notification = assertSMS("555", "Call me");
		assertEquals(ding.getLastPathSegment(), notification.sound.getLastPathSegment());
		// a chosen tone replaces the default sound rather than adding to it
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void activateWithoutNumberOrMessageSchedulesNothing() {
		FackSMSAct act = open("", "Call me");
		act.findViewById(R.id.btnActiveForFackSMS).performClick();
		assertEquals("Please Enter Number!", ShadowToast.getTextOfLatestToast());
		act = open("555", "");
		act.findViewById(R.id.btnActiveForFackSMS).performClick();
		assertEquals("Please Write Message!", ShadowToast.getTextOfLatestToast());
		// neither rejected click may have scheduled anything
		assertNull(nextAlarm());
	}

	@Test
	public void onShakeTheSMSArrivesAtOnce() {
		// the sensor must exist before the screen builds its ShakeListener
		Device.addAccelerometer();
		FackSMSAct act = open("555", "Call me");
		act.findViewById(R.id.tBtnOnShakeForFackSMS).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.llTimeScheduleForFackSMS).getVisibility());
		act.findViewById(R.id.btnActiveForFackSMS).performClick();
		// the armed screen stays open to hear the shake
		assertFalse(act.isFinishing());

		Device.shake();
		Notification notification = assertSMS("555", "Call me");
		// no tone was chosen, so the service received "0" and used the default sound
		assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
		// the shake path sends the message itself and sets no alarm
		assertNull(nextAlarm());
	}

	@Test
	public void pickedContactFillsTheNumber() {
		FackSMSAct act = open("", "");
		act.findViewById(R.id.btnPickContactForFackSMS).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;

		Uri contact = Uri.parse("content://com.android.contacts/data/7");
		RoboCursor cursor = new RoboCursor();
		// only the number column is offered, since this screen fills only the number
		cursor.setColumnNames(Arrays.asList(Phone.NUMBER));
		cursor.setResults(new Object[][] { { "555-0101" } });
		shadowOf(act.getContentResolver()).setCursor(contact, cursor);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("555-0101", ((EditText) act.findViewById(R.id.edtNumberForFackSMS)).getText().toString());

		shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/8")));
		assertEquals("Selected contact is Invalid!", ShadowToast.getTextOfLatestToast());
	}
}
