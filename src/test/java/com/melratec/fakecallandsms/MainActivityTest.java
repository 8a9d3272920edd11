/*
 * walks the launcher screen through both setup screens and back: each button or back key must
 * finish the current screen and start the next, which is then built from the started intent
 */
package com.melratec.fakecallandsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherOpensBothScreensAndCancelOrBackReturns() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		main.findViewById(R.id.btnFackCall).performClick();
		Activity call = open(main, FackCallAct.class);
		// cancel on the call screen returns to MainActivity and finishes the call screen
		call.findViewById(R.id.btnCancelForFackCall).performClick();
		open(call, MainActivity.class);

		main.findViewById(R.id.btnFackSMS).performClick();
		Activity sms = open(main, FackSMSAct.class);
		// the back key is sent straight to onKeyDown and must behave like cancel
		sms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		open(sms, MainActivity.class);
	}

	// the screen that the activity started, opened as Android does; the activity is finished
	private Activity open(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
		// built from the started intent so the new screen sees the same extras Android would hand
		// it
		return Robolectric.buildActivity(screen, next).setup().get();
	}
}
