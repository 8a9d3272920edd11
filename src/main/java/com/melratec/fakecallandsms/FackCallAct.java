/*
 * Lets the user set up a simulated phone call. The user gives a caller name and number, typed or
 * picked from contacts, plus a ringtone, a call type, an optional picture, and either a delay or a
 * shake trigger. Spinner and toggle listeners keep these choices in fields (time, tune_path,
 * call_type, isOnShake), which the Active button reads. With a delay, setSchedule registers an
 * AlarmManager alarm that later opens PopUpOutgoingHtc or PopUpIncomingHtc with the details as
 * extras. With shake, Active only arms the call, and the ShakeListener callback starts the popup.
 * The ringtone list is loaded on a background thread and handed back through handler, while
 * picture choices arrive in onActivityResult.
 */
package com.melratec.fakecallandsms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.melratec.fakecallandsms.ShakeListener.OnShakeListener;

import java.util.Calendar;

/**
 * The lint suppression covers the anonymous handler field, an inner Handler subclass that holds a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class FackCallAct extends Activity {
	private EditText edtName, edtNumber;
	private LinearLayout llTimeSchedule;
	private Spinner spRingTone, spTimeSchedule, spCallType;
	/**
	 * Filled by the background thread in setSpinnerValue and read by fillRingTone once handler
	 * receives a success message.
	 */
	private String[] ringtone_array;
	private Uri picUri;
	private Vibrator vibe;
	private Util util;
	final int CAMERA_CAPTURE = 2;
	final int PIC_CROP = 3;
	final int SELECT_FILE = 4;// selecting file
	/**
	 * tune_path holds "0" while the first ringtone entry is selected, or the string form of the
	 * tone uri from util otherwise; call_type holds the selected spinner text and is compared with
	 * "Outgoing call" to pick the popup class.
	 */
	private String tune_path = "0", call_type = "";

	// name and number captured when the on-shake call is activated
	private String mOnshakeName = "", mOnShakeNumber = "";
	/**
	 * Mirrors the on-shake toggle; while true the time schedule row is hidden and Active arms the
	 * shake trigger instead of setting an alarm.
	 */
	private boolean isOnShake = false;
	/**
	 * Set by Active in shake mode and reset by clear(); onShake refuses to start a call until it
	 * is true.
	 */
	private boolean isActive = false;
	private ShakeListener mShaker;
	/**
	 * Delay in seconds added to the current time in setSchedule; the 5 applies until the time
	 * spinner reports a selection.
	 */
	private int time = 5;
	private InterstitialAd interstitial;
	private ProgressDialog pd;
	/**
	 * Request code for the alarm's PendingIntent, taken fresh from the clock on each schedule.
	 */
	private int mId;
	// when the camera was started, in seconds: its photo is added after that
	private long mCaptureTime;
	/**
	 * Picture uri from the camera or the gallery; sent as the "pic" extra or placed in
	 * Util.imageUri, and saved to preferences whenever it changes.
	 */
	Uri mImgUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fack_call);
		loadAd();
		// Application can programmatically set the used font
		Util.setFont(FackCallAct.this, findViewById(R.id.tvCALLTitle),"fonts/ERASMD.TTF");
		Util.setFont(FackCallAct.this, findViewById(R.id.textView2),"fonts/ERASMD.TTF");
		util = new Util(FackCallAct.this);

		vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		edtName = (EditText) findViewById(R.id.edtContactNameForFackCall);
		edtNumber = (EditText) findViewById(R.id.edtContactNumberForFackCall);
		Util.setFont(FackCallAct.this, edtName,"fonts/ERASMD.TTF");
		spRingTone = (Spinner) findViewById(R.id.spRingToneForFackCall);
		spTimeSchedule = (Spinner) findViewById(R.id.spTimeScheduleForFackCall);
		spCallType = (Spinner) findViewById(R.id.spCallTypeForFackCall);
		llTimeSchedule = (LinearLayout) findViewById(R.id.llTimeScheuleForFackCall);

		// setting on click listener for active
		Button btnActive = (Button) findViewById(R.id.btnActiveForFackCall);
		btnActive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both fields must be non-empty; the name is checked first, so with both empty
				// only the name toast appears.
				if (!edtName.getText().toString().equals("")) {
					if (!edtNumber.getText().toString().equals("")) {
						// In shake mode the typed values are copied now, because onShake calls
						// clear(), which empties the edit texts before the intent is built.
						if (isOnShake) {
							isActive = true;
							mOnshakeName = edtName.getText().toString();
							mOnShakeNumber = edtNumber.getText().toString();
							util.displayToast("Your Fack Call is Active.");
						} else {
							// The alarm is registered before finish(), so the scheduled popup
							// still opens after this screen has closed.
							setSchedule();
							util.displayToast("Your Fack Call is Active.");
							finish();
						}
					} else {
						util.displayToast("Please Enter Number!");
					}
				} else {
					util.displayToast("Please Enter Name!");
				}

			}
		});

		// setting on click listener for ID button
		ImageView btnID = (ImageView) findViewById(R.id.btnContactNameForFackCall);
		btnID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					Intent pickContactIntent = new Intent(
							Intent.ACTION_PICK, Uri.parse("content://contacts"));
					// Typing the picker with the phone content type makes the returned uri point
					// at a phone row, which is what the NUMBER and DISPLAY_NAME query in
					// onActivityResult needs.
					pickContactIntent.setType(Phone.CONTENT_TYPE); 
					startActivityForResult(pickContactIntent, PICK_CONTACT_REQUEST);
				} catch (Exception e) {
				}
			}
		});
		// setting on click listener for pick icon button
		ImageView btnIcon = (ImageView) findViewById(R.id.btnPickIconForFackCall);
		btnIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				selectImage();

			}
		});

		// setting on click listener for CANCEL button
		Button btnCancel = (Button) findViewById(R.id.btnCancelForFackCall);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent mainIntent = new Intent(FackCallAct.this, MainActivity.class);
				startActivity(mainIntent);
				finish();

			}
		});

		// setting on checked change listener for on-shake toggle
		ToggleButton tBtnOnShake = (ToggleButton) findViewById(R.id.tBtnOnShakeForFackCall);
		tBtnOnShake
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning shake on hides and disables the time schedule, since a
						// shake-triggered call ignores the delay; turning it off restores both.
						if (isChecked == true) {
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

		// /////////////////////time schedule setting
		spTimeSchedule
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						((TextView) parent.getChildAt(0))
								.setTextColor(Color.WHITE);
						// The spinner position is mapped by util to the seconds stored in time,
						// which setSchedule adds to the clock.
						time = util.getTime(pos);

					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// /////////////////////ringtone setting
		spRingTone.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				// Position 0 keeps the "0" marker instead of asking util for a uri, so the popup
				// receives "0" when no specific tone was chosen.
				if (pos != 0) {
					tune_path = util.getToneUri(pos).toString();
				} else {
					tune_path = "0";
				}

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// /////////////////////call type setting
		spCallType.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
				// The visible item text itself is stored, so the "Outgoing call" comparisons
				// depend on the exact wording from util.getCallTypeArry().
				call_type = parent.getItemAtPosition(pos).toString();

			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// ///////////// is shake on call is pressed process code is here

		mShaker = new ShakeListener(this);
		// Fires only when shake mode is on; it then needs the armed flag and a non-empty name and
		// number, and otherwise shows the matching toast.
		mShaker.setOnShakeListener(new OnShakeListener() {

			public void onShake() {
				if (isOnShake) {

					if (isActive) {
						if (!edtName.getText().toString().equals("")) {
							if (!edtNumber.getText().toString().equals("")) {
								// The flag is cleared first, so further shakes do nothing while
								// this activity is being finished.
								isOnShake = false;
								vibe.vibrate(100);
								// Resets the form and unchecks the toggle. The call details
								// therefore come from mOnshakeName and mOnShakeNumber, captured
								// when Active was pressed.
								clear();
								if (call_type.equals("Outgoing call")) {
									Intent i = new Intent(FackCallAct.this,
											PopUpOutgoingHtc.class);
									i.putExtra("name", mOnshakeName);
									i.putExtra("number", mOnShakeNumber);
									i.putExtra("ring", tune_path);
									i.putExtra("call_type", call_type);
									startActivity(i);
									finish();
								} else {
									Intent i = new Intent(FackCallAct.this,
											PopUpIncomingHtc.class);
									i.putExtra("name", mOnshakeName);
									i.putExtra("number", mOnShakeNumber);
									i.putExtra("ring", tune_path);
									// Only the incoming path passes the picture, and it does so
									// through the static Util.imageUri rather than an extra.
									Util.imageUri = mImgUri;
									i.putExtra("call_type", call_type);
									startActivity(i);
									finish();
								}

							} else {
								util.displayToast("Please Enter Number!");
							}
						} else {
							util.displayToast("Please Enter Name!");
						}

					} else {
						util.displayToast("Please Active Event!");
					}

				}
			}
		});

		// Runs last in onCreate, after all listeners are attached, so the adapters it sets are
		// handled by them.
		setSpinnerValue();
	}

	/*
	 * stores the picked image uri in the shared preferences
	 */
	private void savePrefernce() {

		// A picture already picked is stored under "image_uri" in the private "MyPREFERENCES"
		// file; commit writes synchronously before returning.
		SharedPreferences sharedpreferences = getSharedPreferences("MyPREFERENCES",
				Context.MODE_PRIVATE);
		Editor editor = sharedpreferences.edit();

		// Callers set mImgUri just before calling this, because toString() needs a non-null uri.
		editor.putString("image_uri", mImgUri.toString());
		editor.commit();

	}

	/**
	 * Restores the empty form after a shake call has been launched. It resets the three spinners
	 * to their first item, disarms isActive and unchecks the toggle, whose listener then shows the
	 * time schedule again.
	 */
	public void clear() {
		edtName.setText("");
		edtNumber.setText("");

		spTimeSchedule.setSelection(0);
		spCallType.setSelection(0);
		spRingTone.setSelection(0);
		isActive = false;
		ToggleButton tBtnOnShake = (ToggleButton) findViewById(R.id.tBtnOnShakeForFackCall);
		tBtnOnShake.setChecked(false);

		// ///// pick image is set here
		ImageView btnIcon = (ImageView) findViewById(R.id.btnPickIconForFackCall);
		btnIcon.setBackgroundDrawable(null);

	}

	/**
	 * Loads a banner into the layout's adView and starts loading an interstitial whose unit id
	 * comes from the R.string.aminter resource.
	 */
	private void loadAd() {
		AdView adView;
		adView = (AdView) findViewById(R.id.adView);

		AdRequest request = new AdRequest.Builder().build();

		adView.loadAd(request);

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.aminter));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set the AdListener.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
			}
		});
	}

	/**
	 * Distinct from CAMERA_CAPTURE (2), PIC_CROP (3) and SELECT_FILE (4), so onActivityResult can
	 * tell the four results apart.
	 */
	static final int PICK_CONTACT_REQUEST = 1; // ------- request of pick a
												// contact

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The contact case is handled in this switch; the picture cases are handled by the
		// resultCode block after it, which the contact request code never matches.
		switch (requestCode) {

		case PICK_CONTACT_REQUEST:

			// ------------- if a contact was picked
			if (resultCode == Activity.RESULT_OK) {
				try {
					// ------------- get contact Uri
					Uri contactUri = data.getData();
					// ------------- tells the cursor which columns to return
					String[] projection = { CommonDataKinds.Phone.NUMBER,
							CommonDataKinds.Phone.DISPLAY_NAME };
					// ------------- take the cursor to manage the query
					Cursor cursor = getContentResolver().query(contactUri,
							projection, null, null, null);
					// A null cursor or an empty result makes the next calls throw, and the catch
					// turns that into the invalid-contact toast.
					cursor.moveToFirst();
					// ------------- nummber list
					int numberColumn = cursor
							.getColumnIndex(CommonDataKinds.Phone.NUMBER);
					String number = cursor.getString(numberColumn);
					int nameColumn = cursor
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
					String name = cursor.getString(nameColumn);
					edtNumber.setText(number);
					edtName.setText(name);
					cursor.close();
				} catch (Exception e) {
					util.displayToast("Selected contact is Invalid!");
				}

			}
			break;
		}

		if (resultCode == RESULT_OK) {

			if (requestCode == CAMERA_CAPTURE) {
				ContentResolver cr = this.getContentResolver();
				String[] projection = { Images.Media._ID, Images.Media.DATE_TAKEN };
				// The camera intent carries no output uri, so the new photo is found in MediaStore
				// instead. It takes images whose DATE_ADDED (in seconds) is at or after
				// mCaptureTime, newest DATE_TAKEN first; with a capture start of 1000 s, a photo
				// added at 1003 s qualifies.
				Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,projection, Images.Media.DATE_ADDED + " >= ?", new String[] { String.valueOf(mCaptureTime) },projection[1] + " DESC");
				if (cursor != null && cursor.moveToFirst()) {
					// The row _ID from column 0 is appended to the external images content path to
					// build the picture uri.
					String uristringpic = "content://media/external/images/media/"
							+ cursor.getInt(0);
					picUri = Uri.parse(uristringpic);
					mImgUri = picUri;
					savePrefernce();
				}
				if (cursor != null)
					cursor.close();

			} else if (requestCode == PIC_CROP) {

				Bitmap thePic;

				// The bitmap arrives inline under "data" because performCrop asks for return-data;
				// it becomes the pick-icon background.
				Bundle extras = data.getExtras();

				thePic = extras.getParcelable("data");

				// ///// pick image is set here
				ImageView btnIcon = (ImageView) findViewById(R.id.btnPickIconForFackCall);
				@SuppressWarnings("deprecation")
				BitmapDrawable picDrawable=new BitmapDrawable(getResources(), thePic);
				btnIcon.setBackgroundDrawable(picDrawable);

			} else if (requestCode == SELECT_FILE) {

				// The document uri returned by the ACTION_OPEN_DOCUMENT chooser becomes the
				// picture, and its string form is persisted through savePrefernce.
				picUri = data.getData();
				mImgUri = data.getData();
				savePrefernce();
				Log.i("IMAGEURI", "Uri " + mImgUri);

			}

		}
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	/**
	 * fills the call type and time schedule spinners and loads the ringtones
	 */
	public void setSpinnerValue() {
		// ----------- list view for call type
		ArrayAdapter<String> call_type_adp = new ArrayAdapter<String>(this,
				R.layout.spinner_text, util.getCallTypeArry());
		// Call type and time schedule adapters are filled synchronously from util arrays; only the
		// ringtones, which need a provider lookup, go to a thread.
		spCallType.setAdapter(call_type_adp);
		spCallType.setPrompt("Select Call Type");
		call_type_adp
				.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

		// ----------- list view for time schedule type
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(this,
				R.layout.spinner_text, util.getTimeScheduleArray());
		spTimeSchedule.setAdapter(adpter);
		spTimeSchedule.setPrompt("select time!");
		adpter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		// Indeterminate and not cancelable, so the dialog stays up until handler dismisses it
		// after the ringtone lookup.
		pd = ProgressDialog.show(FackCallAct.this, "", "Please wait...", true,
				false);
		new Thread(new Runnable() {
			public void run() {
				ringtone_array = util.getRingTone();

				if (ringtone_array != null) {
					// Message 1 means the array is ready and 0 means the lookup returned null;
					// handler uses what to decide whether to fill the spinner.
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}

			}
		}).start();

	}

	/**
	 * its for handling ringtones
	 */
	// ---------- for ringtone
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// handler is created with the activity on the main thread, so these calls run there;
			// the dialog is dismissed for both outcomes, and on failure the ringtone spinner keeps
			// no adapter.
			runOnUiThread(new Runnable() {
				public void run() {
					pd.dismiss();

				}
			});
			if (msg.what != 0) {
				fillRingTone();
			}

		};

	};

	/**
	 * its fill all the audio ringtone when get it from the provider
	 */

	public void fillRingTone() {
		// ----------- list view for ringtone
		ArrayAdapter<String> adpter = new ArrayAdapter<String>(this, R.layout.spinner_text, ringtone_array);
		// Setting the adapter selects position 0, which leaves tune_path at "0" through the
		// ringtone listener.
		spRingTone.setAdapter(adpter);
		spRingTone.setPrompt("select Ringtone!");
		adpter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
	}

	/**
	 * Builds the popup intent from the current form and fields and registers a one-shot RTC_WAKEUP
	 * alarm at now plus time seconds; with time 5 and a click at 10:00:00, the popup opens at
	 * about 10:00:05.
	 */
	public void setSchedule() {
		PendingIntent pi;
		// ------------ set time for popup to execute
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, time);
        // Casting the millisecond clock to int gives each schedule its own request code, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier pending call.
        mId = (int) System.currentTimeMillis();
		// ------------- start next activity with extras
		Intent i = null;

		if (call_type.equals("Outgoing call")) {
			i = new Intent(FackCallAct.this, PopUpOutgoingHtc.class);
			i.putExtra("name", edtName.getText().toString());
			i.putExtra("number", edtNumber.getText().toString());
			i.putExtra("ring", tune_path);
			i.putExtra("pic", mImgUri);
			i.putExtra("call_type", call_type);

		} else {
			i = new Intent(FackCallAct.this, PopUpIncomingHtc.class);
			i.putExtra("name", edtName.getText().toString());
			i.putExtra("number", edtNumber.getText().toString());
			i.putExtra("ring", tune_path);
			i.putExtra("pic", mImgUri);
			i.putExtra("call_type", call_type);

		}

		pi = PendingIntent.getActivity(getApplicationContext(), mId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// ------------ register alarm for next activity to start

		AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(
				Context.ALARM_SERVICE);
		// The alarm fires even if this activity has finished, because it holds the PendingIntent
		// rather than this screen.
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);

	}

	/**
	 * its shows a dialog for selecting a image from camera or gallery
	 */
	private void selectImage() {
		// options of the picture chooser dialog
		final CharSequence[] items = { "Take Photo", "Choose from Gallery", "Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Profile Picture.");
		// The listener matches the chosen label text instead of the index, so the labels here and
		// in the comparisons must stay in step.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals("Take Photo")) {

					try {
						Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Stored in seconds to match MediaStore DATE_ADDED, which the
						// CAMERA_CAPTURE result query compares against it.
						mCaptureTime = System.currentTimeMillis() / 1000;
						startActivityForResult(captureIntent, CAMERA_CAPTURE);
					} catch (ActivityNotFoundException anfe) {
						util.displayToast("Whoops - your device doesn't support taking a photo!");
					}

				} else if (items[item].equals("Choose from Gallery")) {

					Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);

					i.addCategory(Intent.CATEGORY_OPENABLE);

					i.setType("image/*");
					startActivityForResult(Intent.createChooser(i, "Complete action using"), SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * here the image is cropped to a 150x150 square
	 */
	@SuppressWarnings("unused")
	private void performCrop() {

		// A fixed square crop of 150 by 150 pixels returned inline, which the PIC_CROP branch
		// reads from the "data" extra.
		try {
			// ------------ call the standard crop action intent (the user
			// device may not support it)
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// ------------- indicate image type and Uri
			cropIntent.setDataAndType(picUri, "image/*");

			// ------------- set crop properties
			cropIntent.putExtra("crop", "true");
			// ------------- indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			// ------------- indicate output X and Y
			cropIntent.putExtra("outputX", 150);
			cropIntent.putExtra("outputY", 150);
			// ------------- retrieve data on return
			cropIntent.putExtra("return-data", true);

			// ------------- start the activity - we handle returning in
			// onActivityResult

			startActivityForResult(cropIntent, PIC_CROP);
		} catch (ActivityNotFoundException anfe) {
			// ------------- display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key case has no break, so after opening the main screen and finishing, the key
		// is still passed to the superclass.
		switch (keyCode) {

		// when the back button pressed
		case KeyEvent.KEYCODE_BACK:

			Intent i = new Intent(FackCallAct.this, MainActivity.class);
			startActivity(i);
			finish();
		default:

			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

}
