/*
 * Second enrollment step where the user records an appliance's purchase date and can also
 * photograph the receipt. The data is then sent to the server and stored locally. The static date
 * picker fragment puts the chosen date in the date button's tag and reveals the save button and
 * the photo area. A camera result is decoded from the receipt file, previewed and recompressed,
 * and it switches saving to the image button. Either save checks connectivity and the token, sends
 * through ConnectionManager, updates the configured appliance and the local store, then opens the
 * home screen.
 */
package it.pelralix.core.activities.enrollment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.appliances.APP_01_HomeActivity;
import it.pelralix.core.appliances.APP_01_HomeActivityPhone;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.ConnectionManager;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NRLM_01_02_RegisterApplianceDataActivity extends CandyFragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which the caller passes the UID of the appliance being registered.
	 */
	public static final String APPLIANCE_UID = "appliance.uid";
	
	/**
	 * These views are static so the static DatePickerFragment can reach them without a reference
	 * to the activity.
	 */
	private static View picContainer;
	private static Button btnData;
	
	private TextView lblRegistration;
	private TextView lblInsert;
	private TextView lblDataPosition;
	
	private ProgressDialog pd;
	private String applianceUID;
	/**
	 * Receipt file path that the camera writes to and the captured photo is read back from.
	 */
	private String _path;
	
	private ImageButton imgButtonLoad;
	private ImageButton imgButtonSave;
	private TextView lblButtonLoad;
	private TextView lblButtonSave;
	
	/**
	 * Holds the date-only save button, which is hidden once a photo is taken.
	 */
	private View saveContaienr;
	private ImageButton imageButtonCancel;
	private TextView labelCancel;
	private static ImageButton imageButtonSave;
	private TextView labelSave;
	

	ImageView receiptImageView; 
    /**
     * Request code that lets onActivityResult recognise the camera capture.
     */
    protected static final int CAMERA_REQUEST = 13372;
	private Bitmap receiptImage;
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_01_02_registerappliance_data);

		// Read before initUI so the send methods have the UID when a save button is pressed.
		this.applianceUID = getIntent().getStringExtra(APPLIANCE_UID);
		initUI();
		_path = CandyUIUtility.getReceiptPath();
	}

	@Override
	protected void onDestroy() {
		// The statics are shared by every instance, so they are cleared only when they still point
		// at this activity's views; otherwise a newer instance's views stay in place.
		if (btnData == findViewById(R.id.activity_nrlm_02_register_appliancedata_button_insert_data)) {
			picContainer = null;
			btnData = null;
			imageButtonSave = null;
		}
		super.onDestroy();
	}

	private void initUI() {

		//setup appliances list
		String applianceType = CandyDataManager.getEnrollmentTempType(this);
		String readableType = CandyStringUtility.localizeAppliance(applianceType, this);
		CandyStringUtility.firstLetterUppercase(applianceType);

		// Phones and tablets use different layouts for the appliance shelf, so the container type
		// and the prepare call differ.
		if(Utility.isPhone(this)){

			RelativeLayout appliancesContainer = (RelativeLayout) findViewById(R.id.activity_nrlm_02_register_appliancedata_scroll_appliances);
			CandyUIUtility.prepareEnrollingShelfPhone(this,CandyDataManager.getEnrollmentTempType(this), appliancesContainer);

		}else{

			findViewById(R.id.activity_nrlm_02_register_appliancedata_scroll_appliances).bringToFront();

			LinearLayout appliancesContainer = (LinearLayout) findViewById(R.id.activity_nrlm_connectappliance_scroll_appliances_insertpoint);
			CandyUIUtility.prepareEnrollingShelf(this,CandyDataManager.getEnrollmentTempType(this), appliancesContainer);
		}


		lblRegistration = (TextView)findViewById(R.id.activity_nrlm_02_register_appliancedata_lbl_appliance_registration);
		CandyUIUtility.setFontCandaraBold(lblRegistration, this);
		
		lblRegistration.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_APPLIANCE_REGISTRATION, new String[]{readableType}));
		
		lblInsert = (TextView)findViewById(R.id.activity_nrlm_02_register_appliancedata_lbl_insert_data);
		CandyUIUtility.setFontCrosbell(lblInsert, this);
		
		lblDataPosition = (TextView)findViewById(R.id.activity_nrlm_02_register_appliancedata_lbl_dataposition);
		CandyUIUtility.setFontCrosbell(lblDataPosition, this);
		// Lowercases the localized type for use inside the sentence and passes null through
		// unchanged.
		String pos = readableType!=null?readableType.toLowerCase():readableType;
		lblDataPosition.setText(CandyStringUtility.internationalize(this, R.string.ENR_1_02_PURCHASE_DATE_POSITION, new String[]{pos}));
		btnData = (Button)findViewById(R.id.activity_nrlm_02_register_appliancedata_button_insert_data);
		CandyUIUtility.setFontCrosbell(btnData, this);
		btnData.setOnClickListener(this);

		imgButtonLoad  = (ImageButton)findViewById(R.id.activity_nrlm_01_02_register_loadimage_imagebutton);
		imgButtonLoad.setOnClickListener(this);
		
		lblButtonLoad = (TextView)findViewById(R.id.activity_nrlm_01_02_register_loadimage_txt);
		CandyUIUtility.setFontCrosbell(lblButtonLoad, this);

		imgButtonSave = (ImageButton)findViewById(R.id.activity_nrlm_01_02_register_save_imagebutton);
		imgButtonSave.setOnClickListener(this);
		// Stays disabled until a photo is captured and decoded.
		CandyUIUtility.setImageButtonEnabled(imgButtonSave, false);
		 
		lblButtonSave = (TextView)findViewById(R.id.activity_nrlm_01_02_register_save_txt);
		CandyUIUtility.setFontCrosbell(lblButtonSave, this);
		
		receiptImageView = (ImageView) findViewById(R.id.receipt);
		//load navigation
		CandyUIUtility.initNavigation(0, this);
      CandyUIUtility.initQuitButton(this);
      
      imageButtonCancel = (ImageButton) findViewById(R.id.activity_nrlm_02_register_appliancedata_imagebutton_cancel);
      imageButtonCancel.setOnClickListener(this);
      labelCancel = (TextView) findViewById(R.id.activity_nrlm_02_register_appliancedata_lbl_cancel);
      CandyUIUtility.setFontCrosbell(labelCancel, this);
      saveContaienr = findViewById(R.id.activity_nrlm_02_register_appliancedata_save_container);
      imageButtonSave = (ImageButton) findViewById(R.id.activity_nrlm_02_register_appliancedata_imagebutton_save);
      imageButtonSave.setOnClickListener(this);
      // Stays disabled until a date is chosen in the picker.
      CandyUIUtility.setImageButtonEnabled(imageButtonSave, false);
      labelSave = (TextView) findViewById(R.id.activity_nrlm_02_register_appliancedata_lbl_save);
      CandyUIUtility.setFontCrosbell(labelSave, this);
      picContainer = findViewById(R.id.activity_nrlm_02_register_appliancedata_piczone_container);

	}

	@Override
	public void onClick(View v) {

		// Buttons are matched by reference against the stored fields, so each branch handles
		// exactly one control.
		if(v == btnData) {

			DatePickerFragment date = new DatePickerFragment();
			date.show(getSupportFragmentManager(), "datePicker");

		}
		else if(v== imgButtonLoad){
			
		   pickImage();
						
		}
		else if(v== imgButtonSave){
			if(!CandyNetworkUtility.isInternetAvailable(this, true)) {
				return;
			}
			// The Date was stored as the button's tag by DatePickerFragment.onDateSet.
			final Date d =  (Date) btnData.getTag();
			final String data = getDateForServer(d);
			final String humanDate = DateTimeUtility.getYYYY_MM_DD(d);
			this.pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_SAVING_DATA));
			pd.show();
			
			CandyNetworkUtility.checkToken(this,
					new Runnable() {
				
				@Override
				public void run() {
					willSendReceiptDateAndImage(data, humanDate);
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					Crashlytics.log("loadreceiptdateandimage " + getClass().getCanonicalName());
					CandyNetworkUtility.handleUnauthorized(NRLM_01_02_RegisterApplianceDataActivity.this);
				}
			});


			
		}
		else if(v== imageButtonCancel){		
			receiptSent();
			
		}
		else if(v== imageButtonSave){
			if(!CandyNetworkUtility.isInternetAvailable(this, true)) {
				return;
			}
			final Date d =  (Date) btnData.getTag();
			final String data = getDateForServer(d);
			final String humanDate = DateTimeUtility.getYYYY_MM_DD(d);
			this.pd = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_SAVING_DATA));
			pd.show();
			
			CandyNetworkUtility.checkToken(this,
					new Runnable() {
				
				@Override
				public void run() {
					willSendReceiptDate(data, humanDate);
				}
			}, new Runnable() {
				
				@Override
				public void run() {
					Crashlytics.log("loadreceiptdate " + getClass().getCanonicalName());
					CandyNetworkUtility.handleUnauthorized(NRLM_01_02_RegisterApplianceDataActivity.this);
				}
			});

		}
	}


	private void willSendReceiptDate(final String data, final String humanDate) {
		// The success callback may run off the UI thread, so it posts the local update with
		// runOnUiThread.
		ConnectionManager.updateApplianceWithDateReceipt(applianceUID, data, new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new  Runnable() {
					
					@Override
					public void run() {
						updateApplianceWithDate(humanDate);
						
					}
				});
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				// Failure hides the progress dialog and leaves the user on this screen so they can
				// retry.
				CandyUIUtility.hideWaitProgress(NRLM_01_02_RegisterApplianceDataActivity.this, pd);
				CandyUIUtility.showNaivePopup("Error", "Cannot send receipt data", "OK", NRLM_01_02_RegisterApplianceDataActivity.this);
			}
		}, this);
		
	}
	
	
	private void willSendReceiptDateAndImage(final String data, final String humanDate) {
		ConnectionManager.updateApplianceWithDateReceiptAndImage(applianceUID, data, new Runnable() {
			
			@Override
			public void run() {
				runOnUiThread(new  Runnable() {
					
					@Override
					public void run() {
						updateApplianceWithDate(humanDate);
						
					}
				});
			}
		}, new Runnable() {
			
			@Override
			public void run() {
				CandyUIUtility.hideWaitProgress(NRLM_01_02_RegisterApplianceDataActivity.this, pd);
				CandyUIUtility.showNaivePopup("Error", "Cannot send receipt data", "OK", NRLM_01_02_RegisterApplianceDataActivity.this);				
			}
		}, this);
		
	}
	

	
	
	private void pickImage(){

		// EXTRA_OUTPUT makes the camera write the full-size image to _path, so the result is read
		// from that file and not from the returned intent.
		Uri photoUri = Uri.fromFile(new File(_path));
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
		
	}
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	        // Canceled results return before any request code check, leaving the save buttons as
	        // they were.
	        if (resultCode == RESULT_CANCELED) {
	            Utility.logMessage("[editprof]", "user image capture canceled!", this);
	        	return;
	        }

	        if (requestCode == CAMERA_REQUEST) {
	        	 BitmapFactory.Options options = new BitmapFactory.Options();
	        	 // Decodes at a quarter of the width and height, so a 4000x3000 capture becomes
	        	 // 1000x750, which keeps memory use low.
	        	 options.inSampleSize = 4;
	        	 Bitmap photo=  BitmapFactory.decodeFile(_path, options);
	        	 // A failed decode returns without enabling the image save button.
	        	 if (photo == null) {
	        		 return;
	        	 }
	        	 
	        	 Utility.logMessage("[editprof]", "bitmap = " + photo.getWidth(), this);
	             updateReceiptImage(photo);
	             CandyUIUtility.setImageButtonEnabled(imgButtonSave, true);
	             // Overwrites the receipt file with a smaller JPEG, so a later upload of that file
	             // sends the compressed version.
	             compressImage(photo);
	             // Hides the date-only save button so that only the image save button is left.
	             saveContaienr.setVisibility(View.INVISIBLE);
	             
	        }
	            
	    }
	 
	    private void compressImage(Bitmap photo){
	    	String path = CandyUIUtility.getReceiptPath();
	    	ByteArrayOutputStream stream = new ByteArrayOutputStream(); 
	    	
	    	// JPEG at quality 75; errors while writing are only printed, and the previewed bitmap
	    	// stays unchanged.
	    	photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
	    	byte[] byteArray = stream.toByteArray();
	    	try {
				FileOutputStream output = new FileOutputStream(path);
				try {
					output.write(byteArray);
				} finally {
					output.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
	    	
	    }
	 
	    private void updateReceiptImage(Bitmap photo){
	    	receiptImage = photo;
	    	receiptImageView.setImageBitmap(photo);
	    	receiptImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    }
	    
		/**
		 * Marks enrollment as complete and replaces this activity with the phone or tablet home
		 * screen, with no transition animation.
		 */
		private void receiptSent() {

        	CandyApplication.completedEnrollment  = true;
        	
	        Intent intent = new Intent(getApplicationContext(),Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, this));
	        startActivity(intent);
	        // finishing current activity
	        finish();
	        overridePendingTransition(0, 0);
		}
	 
	    /**
	     * The pattern gives four-digit fractional seconds, so 45 ms formats as "0045". The
	     * trailing Z is a literal character, and the date is formatted in the device's default
	     * time zone.
	     */
	    public static String getDateForServer(Date d) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'");
			return sdf.format(d);
		}
	
	/**
	 * Static nested fragment, so it updates the activity only through the static view fields.
	 */
	public static class DatePickerFragment extends DialogFragment implements 
	DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			ContextWrapper ctx = getActivity();
			if(CandyUIUtility.isBrokenSamsungDevice()){
				ctx = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
			}
			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(ctx, this, year, month, day);
		}
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// DatePicker months are zero-based, so month index 2 and day 5 display as "3/5/"
			// followed by the year.
			String receiptFull = "" + (month+1) + "/" + day + "/" + year;
			btnData.setText(receiptFull);
			// Only the year, month and day are set, so the stored Date keeps the current time of
			// day.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DATE, day);
			btnData.setTag(c.getTime());

			btnData.getText().toString();

			// Enables the date-only save and shows the photo area, which holds the load-image
			// button.
			CandyUIUtility.setImageButtonEnabled(imageButtonSave, true);
			
			picContainer.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * Sets the purchase date on the in-memory appliance found by the enrollment type key, then
	 * writes it to the database on a timer thread 500 ms later.
	 */
	private void updateApplianceWithDate(String date){
		final String enrollmentTempType = CandyDataManager.getEnrollmentTempType(this);
		final CandyAppliance appliance = CandyDataManager.configuredAppliances.get(enrollmentTempType);
		appliance.purchaseDate = date;
		final String dateToServer = date;
		final Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				// Cancelling the one-shot timer ends its background thread after this task.
				t.cancel();
				CandyDataManager.updateConfiguredApplianceReceiptDate(appliance, dateToServer, NRLM_01_02_RegisterApplianceDataActivity.this);
				
				// Runs on the timer thread, so the follow-up switches to the UI thread itself.
				onReceiptDataDBUpdated();
			}
		}, 500);

	}
	
	
	/**
	 * Final step after a successful save: hides the progress dialog, marks enrollment complete and
	 * opens the matching home screen.
	 */
	private void onReceiptDataDBUpdated(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				CandyUIUtility.hideWaitProgress(NRLM_01_02_RegisterApplianceDataActivity.this, pd);
				CandyApplication.completedEnrollment  = true;
				
		        Intent intent = new Intent(getApplicationContext(),Utility.detectPhone(APP_01_HomeActivity.class, APP_01_HomeActivityPhone.class, NRLM_01_02_RegisterApplianceDataActivity.this));
		        startActivity(intent);
		        // finishing current activity
		        finish();
		        overridePendingTransition(0, 0);
			}
		});
		
	}

}
