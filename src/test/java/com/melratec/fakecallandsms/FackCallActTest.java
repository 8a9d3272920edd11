/*
 * drives the fake-call setup screen as a user would, filling name and number and choosing spinner
 * entries, then checks what activating leaves behind: the alarm and the call intent it holds, the
 * screen started by a shake, contact and tone choices, and the caller picture stored in
 * preferences and shown by both call screens
 */
package com.melratec.fakecallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FackCallActTest {

	private FackCallAct open() {
		return Robolectric.buildActivity(FackCallAct.class).setup().get();
	}

	private void fill(Activity act, String name, String number) {
		((EditText) act.findViewById(R.id.edtContactNameForFackCall)).setText(name);
		((EditText) act.findViewById(R.id.edtContactNumberForFackCall)).setText(number);
	}

	private void select(Activity act, int spinner, int position) {
		((Spinner) act.findViewById(spinner)).setSelection(position);
		// idling lets the spinner's selection reach its listener before the button is clicked
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * null when no alarm has been set, which the reject and shake tests rely on
	 */
	private ShadowAlarmManager.ScheduledAlarm nextAlarm() {
		return shadowOf((AlarmManager) Device.context().getSystemService(
				Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	@Test
	public void activateOnTimerSetsAlarmForTheChosenCallScreen() {
		FackCallAct act = open();
		fill(act, "Mom", "555-1234");
		// position 1 is "10 Seconds", so the alarm is due at now + 10000 ms, checked to within
		// 2000 ms
		select(act, R.id.spTimeScheduleForFackCall, 1);
		// call type 1 is "Outgoing call", so the alarm opens PopUpOutgoingHtc
		select(act, R.id.spCallTypeForFackCall, 1);
		long now = System.currentTimeMillis();
		act.findViewById(R.id.btnActiveForFackCall).performClick();

		ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
		assertEquals(now + 10000, alarm.getTriggerAtMs(), 2000);
		Intent call = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PopUpOutgoingHtc.class.getName(), call.getComponent().getClassName());
		assertEquals("Mom", call.getStringExtra("name"));
		assertEquals("555-1234", call.getStringExtra("number"));
		// no tone was chosen, so the default "0" is sent
		assertEquals("0", call.getStringExtra("ring"));
		assertTrue(act.isFinishing());

		// the first call type opens the incoming screen
		act = open();
		fill(act, "Mom", "555");
		act.findViewById(R.id.btnActiveForFackCall).performClick();
		assertEquals(PopUpIncomingHtc.class.getName(), shadowOf(nextAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void activateWithoutNameOrNumberSetsNoAlarm() {
		FackCallAct act = open();
		fill(act, "", "555");
		act.findViewById(R.id.btnActiveForFackCall).performClick();
		assertEquals("Please Enter Name!", ShadowToast.getTextOfLatestToast());
		fill(act, "Mom", "");
		act.findViewById(R.id.btnActiveForFackCall).performClick();
		assertEquals("Please Enter Number!", ShadowToast.getTextOfLatestToast());
		// neither rejected click may have set an alarm
		assertNull(nextAlarm());
	}

	@Test
	public void onShakeTheCallScreenOpensAtOnce() {
		// the sensor is added before the screen opens, because a ShakeListener registers with the
		// default accelerometer when it is constructed
		Device.addAccelerometer();
		FackCallAct act = open();
		act.findViewById(R.id.tBtnOnShakeForFackCall).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.llTimeScheuleForFackCall).getVisibility());
		fill(act, "Boss", "555");
		act.findViewById(R.id.btnActiveForFackCall).performClick();
		// the armed screen stays open to hear the shake
		assertFalse(act.isFinishing());
		assertNull(shadowOf(act).getNextStartedActivity());

		// three readings of 3 g, 100 ms apart: each is above the 2.5 g threshold and within the
		// 500 ms gap, so the third reaches the count of 3 and fires the shake
		Device.shake();
		Intent call = shadowOf(act).getNextStartedActivity();
		assertEquals(PopUpIncomingHtc.class.getName(), call.getComponent().getClassName());
		assertEquals("Boss", call.getStringExtra("name"));
		assertEquals("555", call.getStringExtra("number"));
		assertTrue(act.isFinishing());
		// the shake path starts the call screen itself and sets no alarm
		assertNull(nextAlarm());
	}

	@Test
	public void pickedContactFillsNameAndNumber() {
		FackCallAct act = open();
		act.findViewById(R.id.btnContactNameForFackCall).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri contact = Uri.parse("content://com.android.contacts/data/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(Phone.NUMBER, Phone.DISPLAY_NAME));
		cursor.setResults(new Object[][] { { "555-0101", "Ann" } });
		// the cursor is bound only to data/7; data/8 below has none, so the screen reports an
		// invalid contact
		shadowOf(act.getContentResolver()).setCursor(contact, cursor);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("Ann", ((EditText) act.findViewById(R.id.edtContactNameForFackCall)).getText().toString());
		assertEquals("555-0101", ((EditText) act.findViewById(R.id.edtContactNumberForFackCall)).getText().toString());

		shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.android.contacts/data/8")));
		assertEquals("Selected contact is Invalid!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chosenRingtoneIsTheOneSent() throws Exception {
		// kept to compare with the tone the alarm carries
		Uri alarm = Device.addTone("Alarm", MediaStore.Audio.Media.IS_RINGTONE);
		Device.addTone("Chime", MediaStore.Audio.Media.IS_RINGTONE);
		FackCallAct act = open();
		Spinner tones = (Spinner) act.findViewById(R.id.spRingToneForFackCall);
		Device.waitForTones(tones);
		// Robolectric's media store lists each tone under both volumes: Default, Alarm, Alarm, Chime, Chime
		assertEquals(5, tones.getCount());
		assertEquals("Alarm", tones.getItemAtPosition(2));
		// position 2 is the first "Alarm"; the screen's lookup subtracts one for the default
		// entry, giving cursor position 1
		select(act, R.id.spRingToneForFackCall, 2);
		fill(act, "Mom", "555");
		act.findViewById(R.id.btnActiveForFackCall).performClick();
		String ring = shadowOf(nextAlarm().operation).getSavedIntent().getStringExtra("ring");
		// only the last path segment is compared, since the listed uri need not be under the
		// volume of the inserted one
		assertEquals(alarm.getLastPathSegment(), Uri.parse(ring).getLastPathSegment());
	}

	@Test
	public void callerPictureIsStoredAndShownOnBothCallScreens() throws Exception {
		// a picture the gallery held since yesterday
		Uri old = addPicture();
		ContentValues yesterday = new ContentValues();
		// DATE_ADDED is in seconds, so this sets the picture one day (86400 s) back, older than
		// any photo the camera could have just taken
		yesterday.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - 86400);
		Device.context().getContentResolver().update(old, yesterday, null, null);

		FackCallAct act = open();
		// a camera that leaves no photo in the media store gives no picture
		shadowOf(act).receiveResult(choosePicture(act, 0), Activity.RESULT_OK, null);
		assertEquals("", storedPicture(act));
		// the phone's camera leaves the photo in the media store
		Intent camera = choosePicture(act, 0);
		// added after the camera intent is started, as the camera would save it
		Uri taken = addPicture();
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(taken.toString(), storedPicture(act));
		// the gallery result carries the chosen picture as its data uri
		shadowOf(act).receiveResult(choosePicture(act, 1), Activity.RESULT_OK, new Intent().setData(old));
		assertEquals(old.toString(), storedPicture(act));

		PopUpIncomingHtc incoming = CallScreensTest.ring("0");
		// with a picture stored, the incoming screen hides its default user view and shows the
		// picture as the centre background
		assertEquals(View.INVISIBLE, incoming.findViewById(R.id.llDefaultUser).getVisibility());
		assertPicture(incoming.findViewById(R.id.llCentreScreen));
		assertPicture(CallScreensTest.dial().findViewById(R.id.photoIVForOutgoing));
	}

	// a 60x40 picture in the media store
	private Uri addPicture() throws Exception {
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "me.png");
		photo.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = Device.context().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		OutputStream out = Device.context().getContentResolver().openOutputStream(uri);
		// 60 pixels wide, the width assertPicture checks
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return uri;
	}

	// Take Photo (0) or Choose from Gallery (1) in the picture dialog; the app it starts
	private Intent choosePicture(FackCallAct act, int item) {
		act.findViewById(R.id.btnPickIconForFackCall).performClick();
		// item 0 is Take Photo and item 1 Choose from Gallery
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(act).getNextStartedActivityForResult().intent;
	}

	private String storedPicture(FackCallAct act) {
		// returns "" when no picture has been stored
		return act.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE).getString("image_uri", "");
	}

	private void assertPicture(View view) {
		// a width of 60 ties the shown background to the picture from addPicture
		assertEquals(60, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
	}
}
