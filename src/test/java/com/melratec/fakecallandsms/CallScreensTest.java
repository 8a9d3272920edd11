/*
 * tests the incoming and outgoing fake call screens, started with the name, number and ring extras
 * an alarm would carry; a tone is registered as a 30 second file so the incoming screen can play
 * it, and the checks read back the single call-log insert and, for missed calls, the notification
 */
package com.melratec.fakecallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {
	/**
	 * the length of every registered tone; ringRunningOutIsLoggedAsMissed idles just past it so
	 * that the tone ending is what ends the call
	 */
	static final int RING_MS = 30000;

	// the phone has the ringtone's file, RING_MS long
	static void hasRingtone(Uri tone) {
		// a tone not registered this way cannot be opened by the player, which
		// toneThatCannotBeOpenedLeavesTheCallSilent relies on
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Device.context(), tone),
				new ShadowMediaPlayer.MediaInfo(RING_MS, 0));
	}

	static PopUpIncomingHtc ring(String ring) {
		// "0" means the default ringtone, so the default ringtone uri is the one registered then
		hasRingtone(ring.equals("0") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
				: Uri.parse(ring));
		Intent call = new Intent(Device.context(), PopUpIncomingHtc.class)
				.putExtra("name", "Mom").putExtra("number", "555-1234").putExtra("ring", ring);
		return Robolectric.buildActivity(PopUpIncomingHtc.class, call).setup().get();
	}

	static PopUpOutgoingHtc dial() {
		Intent call = new Intent(Device.context(), PopUpOutgoingHtc.class)
				.putExtra("name", "Mom").putExtra("number", "555-1234");
		return Robolectric.buildActivity(PopUpOutgoingHtc.class, call).setup().get();
	}

	// the one call the screen wrote to the call log, of that type; its duration in seconds
	private long loggedCall(Activity act, int type) {
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(
				act.getContentResolver()).getInsertStatements();
		// exactly one insert, so a call logged twice fails here
		assertEquals(1, inserts.size());
		assertEquals(CallLog.Calls.CONTENT_URI, inserts.get(0).getUri());
		ContentValues call = inserts.get(0).getContentValues();
		// "555-1234" is sent and "5551234" is expected, so the screen logs the number without its
		// dash
		assertEquals("5551234", call.getAsString(CallLog.Calls.NUMBER));
		assertEquals(type, (int) call.getAsInteger(CallLog.Calls.TYPE));
		return call.getAsLong(CallLog.Calls.DURATION);
	}

	private void assertMissedCall(Activity act) {
		// a missed call is logged with a duration of 0
		assertEquals(0, loggedCall(act, CallLog.Calls.MISSED_TYPE));
		List<Notification> posted = shadowOf((NotificationManager) act
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Missed call from Mom", posted.get(0).tickerText.toString());
	}

	@Test
	public void incomingCallRingsAnswersAndLogsItsDuration() {
		Uri tone = Uri.parse("content://media/internal/audio/media/4");
		PopUpIncomingHtc act = ring(tone.toString());
		assertEquals("Mom", ((TextView) act.findViewById(R.id.nameTV)).getText().toString());
		assertEquals(DataSource.toDataSource(act, tone), shadowOf(act.mp).getDataSource());
		assertTrue(act.mp.isPlaying());
		assertEquals(View.GONE, act.findViewById(R.id.end_call).getVisibility());

		act.findViewById(R.id.wait_answer).performClick();
		assertTrue(!act.mp.isPlaying());
		assertEquals(View.GONE, act.findViewById(R.id.answer_calls).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.time).getVisibility());
		// advances the main looper clock by 1100 ms so the answered call lasts at least a second;
		// the range 1 to 3 absorbs rounding of the logged seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		act.findViewById(R.id.end_call).performClick();

		long seconds = loggedCall(act, CallLog.Calls.INCOMING_TYPE);
		assertTrue("duration " + seconds, seconds >= 1 && seconds <= 3);
		assertTrue(act.isFinishing());
	}

	@Test
	public void declinedCallIsLoggedAsMissed() {
		PopUpIncomingHtc act = ring("0");
		act.findViewById(R.id.wait_endcall).performClick();
		assertMissedCall(act);
		assertTrue(act.isFinishing());
	}

	@Test
	public void toneThatCannotBeOpenedLeavesTheCallSilent() {
		// media/99 is never registered with hasRingtone, so the ring cannot be opened; declining
		// must still log a missed call
		Intent call = new Intent(Device.context(), PopUpIncomingHtc.class).putExtra("name", "Mom")
				.putExtra("number", "555-1234").putExtra("ring", "content://media/internal/audio/media/99");
		PopUpIncomingHtc act = Robolectric.buildActivity(PopUpIncomingHtc.class, call).setup().get();
		act.findViewById(R.id.wait_endcall).performClick();
		assertMissedCall(act);
	}

	@Test
	public void ringRunningOutIsLoggedAsMissed() {
		PopUpIncomingHtc act = ring("0");
		// RING_MS + 100 = 30100 ms, just past the end of the 30000 ms tone
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RING_MS + 100));
		assertMissedCall(act);
	}

	@Test
	public void outgoingCallShowsCallerAndLogsItsDuration() throws Exception {
		PopUpOutgoingHtc act = dial();
		assertEquals("Mom", ((TextView) act.findViewById(R.id.nameTVForOutgoing)).getText().toString());
		assertEquals("555-1234", ((TextView) act.findViewById(R.id.numberTVForOutgoing)).getText().toString());
		// unlike the incoming test this is a real sleep, so the outgoing duration is expected to
		// follow the wall clock
		Thread.sleep(1100);
		act.findViewById(R.id.end_callForOutgoing).performClick();

		long seconds = loggedCall(act, CallLog.Calls.OUTGOING_TYPE);
		assertTrue("duration " + seconds, seconds >= 1 && seconds <= 3);
		assertTrue(act.isFinishing());
	}
}
