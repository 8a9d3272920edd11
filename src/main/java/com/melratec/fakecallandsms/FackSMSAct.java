/*
 * Builds a screen where the user enters a sender number and message text, then either schedules a
 * fake incoming SMS or arms it to fire on a shake. With the shake toggle off, the activate button
 * gives the number, message and chosen tone to SendSMSService through an AlarmManager alarm set
 * `time` seconds ahead, then closes the screen. With it on, activate copies the fields into
 * mOnShakeNumber and mOnShakeMsg and sets isActive. The next shake writes the message into the SMS
 * inbox provider, posts a notification and resets the form through clear(). The tone spinner is
 * filled from a background thread whose result reaches the UI through the handler, which also
 * dismisses the progress dialog.
 */
package com.melratec.fakecallandsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

@SuppressLint("HandlerLeak")
public class FackSMSAct extends Activity {
	private ShakeListener mShaker;

	private InterstitialAd interstitial;
	private EditText edtNumber;
	private EditText edtSMS;
	private LinearLayout llTimeSchedule;
	private Spinner spTimeSchedule;
	private Spinner spRingTone;
	private Util util;
	/**
	 * isOnShake mirrors the shake toggle; isActive is set only by the activate button while that
	 * toggle is on, and both must be true before a shake produces an SMS. clear() resets both.
	 */
	private boolean isOnShake = false, isActive = false;
	/**
	 * Delay in seconds added to the current time in setScheduleForSMS; it is replaced by
	 * util.getTime(position) whenever a schedule item is selected.
	 */
	private int time = 5;
	/**
	 * "0" means no tone was picked, and notifySMS then uses the default sound; any other value is
	 * the string form of a URI from util.getSMSToneUri.
	 */
	private String tune_path = "0";
	/**
	 * A snapshot of the fields taken when activate is pressed in shake mode; notifySMS sends these
	 * values, not the live text of the edit boxes.
	 */
	private String mOnShakeNumber = "";
	private String mOnShakeMsg = "";
	private Vibrator vibe;
	private String[] ringtone_array;
	private ProgressDialog pd;
	static final int PICK_CONTACT_REQUEST = 1; // The request code
	private NotificationManager notificationManager;
	private Notification myNotification;
	/**
	 * A fixed id, so each new fake SMS notification replaces the previous one instead of stacking.
	 */
	private static final int MY_NOTIFICATION_ID = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fack_sms);
		loadAd();
		Util.setFont(this,findViewById(R.id.tvSMSTitle),"fonts/ERASMD.TTF");
		Util.setFont(this,findViewById(R.id.textView2),"fonts/ERASMD.TTF");
		util = new Util(this);
		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		edtNumber = (EditText) findViewById(R.id.edtNumberForFackSMS);
		edtSMS = (EditText) findViewById(R.id.edtMsgForFackSMS);
		spRingTone = (Spinner) findViewById(R.id.spRingToneForFackSMS);
		spTimeSchedule = (Spinner) findViewById(R.id.spTimeScheduleForFackSMS);

		llTimeSchedule = (LinearLayout) findViewById(R.id.llTimeScheduleForFackSMS);

		Button btnActive = (Button) findViewById(R.id.btnActiveForFackSMS);
		btnActive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked before the message, so with both empty only "Please Enter
				// Number!" is shown.
				if (!edtNumber.getText().toString().equals("")) {
					if (!edtSMS.getText().toString().equals("")) {
						// In shake mode nothing is scheduled and the screen stays open, because
						// the shake listener lives in this activity.
						if (isOnShake == true) {
							isActive = true;
							mOnShakeMsg = edtSMS.getText().toString();
							mOnShakeNumber = edtNumber.getText().toString();
						} else {
							// The alarm is registered with the system before finish(), so the
							// scheduled SMS still arrives after this screen is gone.
							setScheduleForSMS();
							finish();
						}
					} else {
						util.displayToast("Please Write Message!");
					}
				} else {
					util.displayToast("Please Enter Number!");
				}
			}
		});
		ImageView btnPickContact = (ImageView) findViewById(R.id.btnPickContactForFackSMS);
		btnPickContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
						Uri.parse("content://contacts"));
				pickContactIntent.setType(Phone.CONTENT_TYPE); // Show user only
																// contacts w/
																// phone numbers
				startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
			}
		});
		Button btnCancel = (Button) findViewById(R.id.btnCancelForFackSMS);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FackSMSAct.this, MainActivity.class));
				finish();
			}
		});
		spTimeSchedule
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// Recolors the selected item's view white and maps the position to a delay in
					// seconds.
					public void onItemSelected(
							AdapterView<?> parentView, View view,
							int position, long id) {
						((TextView) parentView.getChildAt(0))
								.setTextColor(Color.WHITE);
						time = util.getTime(position);
					}

					public void onNothingSelected(
							AdapterView<?> parentView) {

					}

				});
		spRingTone
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(
							AdapterView<?> parentView, View view,
							int position, long id) {
						((TextView) parentView.getChildAt(0))
								.setTextColor(Color.WHITE);
						// Position 0 is stored as "0" so that notifySMS falls back to
						// DEFAULT_SOUND; other positions are resolved to a tone URI string.
						if (position != 0)
							tune_path = util.getSMSToneUri(position)
									.toString();
						else
							tune_path = "0";
					}

					public void onNothingSelected(
							AdapterView<?> parentView) {

					}

				});

		ToggleButton tBtnShake = (ToggleButton) findViewById(R.id.tBtnOnShakeForFackSMS);
		tBtnShake
				.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// Shake mode hides and disables the time schedule, since no delay is used
						// when firing on a shake; unchecking shows it again.
						if (isChecked) {
							llTimeSchedule.setVisibility(View.GONE);
							isOnShake = true;
							spTimeSchedule.setEnabled(false);
						} else {
							llTimeSchedule.setVisibility(View.VISIBLE);
							isOnShake = false;
							spTimeSchedule.setEnabled(true);
						}
					}
				});
		mShaker = new ShakeListener(this);
		mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Shakes are ignored while shake mode is off. In shake mode a toast names the
				// missing step. The live fields are checked here, but the SMS carries the snapshot
				// taken at activation.
				if (isOnShake == true) {
					if (isActive == true) {
						if (!edtNumber.getText().toString().equals("")) {
							if (!edtSMS.getText().toString().equals("")) {
								vibe.vibrate(100);
								notifySMS();
								// Resetting after sending disarms shake mode, so one activation
								// yields one fake SMS.
								clear();
							} else {
								util.displayToast("Please Write Message!");
							}
						} else {
							util.displayToast("Please Enter Number!");
						}
					} else {
						util.displayToast("Please Active Event!");
					}
				}
			}
		});
		// Fills the time spinner at once and starts the background load of SMS tones.
		setSpinnerValue();
	}
	/**
	 * Requests a banner ad into the layout's adView and loads an interstitial with the unit id
	 * from string resources; its close listener does nothing.
	 */
	private void loadAd() {
		AdView adView =(AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); 

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.aminter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});
	}
	/**
	 * Returns the form to its starting state; unchecking the toggle also runs its listener, which
	 * makes the time schedule visible again.
	 */
	public void clear() {
		edtNumber.setText("");
		edtSMS.setText("");
		spTimeSchedule.setSelection(0);
		spRingTone.setSelection(0);
		isOnShake = false;
		isActive = false;
		ToggleButton tBtnShake = (ToggleButton) findViewById(R.id.tBtnOnShakeForFackSMS);
		tBtnShake.setChecked(false);
	}

	public void setSpinnerValue() {
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, util.getTimeScheduleArray());
		spTimeSchedule.setAdapter(adpter);
		spTimeSchedule.setPrompt("select time!");
		adpter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		// The dialog is indeterminate and not cancelable (last argument false), so it stays until
		// the handler receives either message.
		pd = ProgressDialog.show(this, "", "Please wait...", true, false);
		// Load the SMS tones off the UI thread, then fill the spinner via the handler
		new Thread(new Runnable() {
			public void run() {
				// ringtone_array is written on this worker thread and read in fillRingTone on the
				// UI thread, only after the message is delivered.
				ringtone_array = util.getSMSNotificationTone();
				if (ringtone_array != null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there. It
	 * dismisses the dialog for every message and fills the tone spinner only when what is
	 * non-zero, meaning tones were found.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (msg.what != 0) {
				fillRingTone();
			}
		};

	};

	/**
	 * Binds the loaded tone names to the spinner; its positions match those that
	 * util.getSMSToneUri resolves in the selection listener.
	 */
	public void fillRingTone() {
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, ringtone_array);
		spRingTone.setAdapter(adpter);
		spRingTone.setPrompt("select Ringtone!");
		adpter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request it is that we're responding to
		if (requestCode == PICK_CONTACT_REQUEST) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// Any failure here, such as a null result intent, a null or empty cursor or a
				// missing column, lands in the catch and shows a toast instead of crashing.
				try {
					// Get the URI that points to the selected contact
					Uri contactUri = data.getData();
					// We only need the NUMBER column, because there will be
					// only one row in the result
					String[] projection = { Phone.NUMBER };

					// Perform the query on the contact to get the NUMBER
					// column
					// We don't need a selection or sort order (there's only one
					// result for the given URI)
					Cursor cursor = getContentResolver().query(contactUri,
							projection, null, null, null);
					cursor.moveToFirst();
					// Retrieve the phone number from the NUMBER column
					int column = cursor.getColumnIndex(Phone.NUMBER);
					String number = cursor.getString(column);
					edtNumber.setText(number);
					cursor.close();
				} catch (Exception e) {
					util.displayToast("Selected contact is Invalid!");
				}

			}
		}
	}

	/**
	 * Example: with time = 5 at 12:00:00 the alarm fires at 12:00:05 and starts SendSMSService
	 * with the extras number, ring and msg.
	 */
	public void setScheduleForSMS() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, time);
		// The current time truncated to int serves as the request code, so each schedule gets its
		// own PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an earlier one.
		int mId = (int) System.currentTimeMillis();
		Intent i = new Intent(this, SendSMSService.class);
		i.putExtra("number", edtNumber.getText().toString());
		i.putExtra("ring", tune_path);
		i.putExtra("msg", edtSMS.getText().toString());

		PendingIntent pi = PendingIntent.getService(getApplicationContext(),
				mId, i, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm is due.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
	}

	/**
	 * Inserts the snapshot number and message into the SMS inbox provider, then posts a
	 * notification titled with the number and showing the message, whose tap opens the messaging
	 * app for that address.
	 */
	public void notifySMS() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		myNotification = new Notification(R.drawable.sms_icon, "SMS", System
				.currentTimeMillis());
		Context context = getApplicationContext();

		CharSequence contentTitle = mOnShakeNumber;
		CharSequence contentText = mOnShakeMsg;

		ContentValues values = new ContentValues();
		values.put("address", mOnShakeNumber);
		values.put("body", mOnShakeMsg);
		getContentResolver()
				.insert(Uri.parse("content://sms/inbox"), values);

		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		myIntent.setType("vnd.android-dir/mms-sms");
		myIntent.putExtra("address", mOnShakeNumber);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (tune_path.equals("0"))
			myNotification.defaults |= Notification.DEFAULT_SOUND;
		else
			myNotification.sound = Uri.parse(tune_path);

		// Auto-cancel removes the notification once the user taps it.
		myNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		myNotification.setLatestEventInfo(context, contentTitle, contentText,
				pendingIntent);
		notificationManager.notify(MY_NOTIFICATION_ID, myNotification);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        // Back returns explicitly to MainActivity and finishes this screen, then lets the default
        // key handling run.
        case KeyEvent.KEYCODE_BACK:
            Intent i = new Intent(this, MainActivity.class);
	        startActivity(i);        
	        finish();
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
}
