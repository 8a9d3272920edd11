/*
 * start screen with two buttons, one opening the fake call screen and one the fake sms screen, and
 * each closing this screen as it goes.
 */
package com.melratec.fakecallandsms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the layout must be set before the findViewById calls below, or they find no buttons.
		setContentView(R.layout.activity_main);

		// setting on click listener for fack call button
		Button btnFackCall = (Button) findViewById(R.id.btnFackCall);
		btnFackCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FackCallAct.class));
				// finishing takes this screen off the back stack, so back from the opened screen
				// does not return here.
				finish();
			}
		});

		// setting on click listener for fack sms button
		Button btnFackSMS = (Button) findViewById(R.id.btnFackSMS);
		btnFackSMS.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FackSMSAct.class));
				finish();
			}
		});
	}
}
