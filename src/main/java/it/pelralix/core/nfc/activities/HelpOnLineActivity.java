/*
 * Shows the NFC help screen for an appliance: a support phone card that opens the dialer, a
 * support site card, the appliance serial and a button that reads the appliance's last error over
 * NFC. initUI pulls country, brand and appliance data. Subclasses override the protected getters
 * to change the appliance, command, texts and result screen without changing the flow. A
 * last-error request goes through handleRequestLastError, then the runnable from
 * getWaitForLastError, then the NFCSendCommandInterface callbacks. Those callbacks share the
 * dialog and pd fields to swap the wait dialog for a progress dialog and then open the check-up
 * result screen.
 */
package it.pelralix.core.nfc.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import it.candy.nfclibrary.classes.NFCLibrary;
import it.candy.nfclibrary.classes.STDriver;
import it.candy.nfclibrary.interfaces.NFCSendCommandInterface;
import it.candy.nfclibrary.models.CandyNFCCommandMessageBase;
import it.candy.nfclibrary.models.CandyNFCCommandMessage_06_GET_LAST_ERROR;
import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.nfc.NFCHelpDatamanager;
import it.pelralix.core.classes.nfc.NFCUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;
import it.pelralix.core.nfc.dialogs.NFCCareWaitNFCDialog;
import it.pelralix.core.nfc.dialogs.NFCDisabledDialog;

import java.util.Timer;
import java.util.TimerTask;

public class HelpOnLineActivity extends CandyCompactActivity implements View.OnClickListener , NFCCareWaitNFCDialog.NFCCareWaitNFCDialogInterface,NFCSendCommandInterface{
	/**
	 * Wait dialog shown while the phone waits for the tag; kept as a field so
	 * onNFCTagPresenceConfirmed can dismiss it.
	 */
	public NFCCareWaitNFCDialog dialog;
	/**
	 * Progress dialog shown once the tag is found and hidden by the success and failure callbacks;
	 * null until first shown.
	 */
	private ProgressDialog pd;
	/**
	 * Read once in onCreate; when true, handleRequestLastError prepares the command but never
	 * sends it.
	 */
	private boolean isDemo;
	private View cardPhone;
	private View cardSite;
	/**
	 * Support number shown on the phone card and reused by onClick to build the tel: URI.
	 */
	private String number;
	private TextView not;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_help_online);
		isDemo=CandyApplication.isDemo(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// initUI runs on each onStart rather than once, so country, brand, serial and listeners
		// are read again whenever the screen comes back into view.
		initUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id ==android.R.id.home  ) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initUI()
	{
		//SETUP WIDGET
		String country= CandyDataManager.loadUserData(this).getCountry();
		// Falls back to IT when the stored user has no country, so the number lookup always gets a
		// country code.
		if(country==null) {
			country="IT";
		}
		//create the Toolbar
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

		//ACTION BAR
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.NFC_CARE_HELP_ONLINE);
		String brand=CandyApplication.getBrand(this);
		//Phone
		number= NFCHelpDatamanager.numberWithCountryAndBrand(country,brand);
		// The lookup returns the literal NOT AVAILABLE when no number exists for this country and
		// brand; in that case the phone card and call icon are hidden below.
		boolean isNumberValid=(!number.equals("NOT AVAILABLE"))?true:false;
		TextView text=(TextView) findViewById(R.id.help_online_number_text);
		CandyUIUtility.setFontNFC(text, this);
		TextView tap=(TextView) findViewById(R.id.tap_to_call);
		CandyUIUtility.setFontNFC(tap, this);
		TextView phone=(TextView)findViewById(R.id.help_online_number);
		phone.setText(number);
		CandyUIUtility.setFontBoldNFC(phone, this);
		TextView phoneImg=(TextView)findViewById(R.id.call_the_number);
		CandyUIUtility.setFontNFC(phoneImg, this);
		cardPhone=findViewById(R.id.help_online_number_card);
		cardPhone.setOnClickListener(this);
		cardPhone.setVisibility(isNumberValid?View.VISIBLE:View.GONE);
		phoneImg.setVisibility(isNumberValid?View.VISIBLE:View.GONE);

		//site link
		TextView tt=(TextView) findViewById(R.id.help_online_site_text);
		CandyUIUtility.setFontNFC(tt, this);
		tt.setVisibility(CandyApplication.isJinling()?View.GONE:View.VISIBLE);

		//site told to
		TextView browse=(TextView) findViewById(R.id.tap_to_browse);
		CandyUIUtility.setFontNFC(browse, this);
		// Called with false here for the label text and with true in onClick for the address to
		// open.
		String how_to_site=Utility.supportHowToSite(brand,false);
		text=(TextView) findViewById(R.id.activity_hol_site_button);
		text.setText(how_to_site);
		CandyUIUtility.setFontNFC(text, this);
		//site
		View site_text=findViewById(R.id.help_online_site_text);
		cardSite=findViewById(R.id.activity_hol_site_card);
		cardSite.setOnClickListener(this);

		// The site card and its label are hidden when the first application flag holds, or when
		// the Chinese-locale check and the brand check both hold; otherwise both are shown.
		if (CandyApplication.isJinling()) {
			if (site_text != null) {
				site_text.setVisibility(View.GONE);
			}
			cardSite.setVisibility(View.GONE);
		} else {
			if (Utility.isChinese() && CandyApplication.isCandy()) {
				if (site_text != null) {
					site_text.setVisibility(View.GONE);
				}
				cardSite.setVisibility(View.GONE);

			} else {
				if (site_text != null) {
					site_text.setVisibility(View.VISIBLE);
				}
				cardSite.setVisibility(View.VISIBLE);
			}
		}

		//serial
		String serial=getSerial();
		TextView text1=(TextView)findViewById(R.id.activity_hol_serial_card_text1);
		CandyUIUtility.setFontNFC(text1, this);
		TextView text2=(TextView)findViewById(R.id.activity_hol_serial_card_text2);
		CandyUIUtility.setFontNFC(text2, this);
		text2.setText(serial);

		//last error
		startLastError=findViewById(R.id.activity_hol_last_error);
		startLastError.setOnClickListener(this);
		String msg=getMessage();
		TextView text3=(TextView)findViewById(R.id.activity_hol_lasterror_text1);
		CandyUIUtility.setFontNFC(text3, this);
		text3.setText(msg);
		TextView text4=(TextView)findViewById(R.id.activity_hol_lasterror_text2);
		CandyUIUtility.setFontNFC(text4, this);
		text4.setText(R.string.NFC_CARE_HELP_ONLINE_TROUBLESHOOTING_BUTTON);

	}

	/**
	 * Picks the last-error title by interface type: only an appliance whose interfaceType equals
	 * 1d, ignoring case, gets the 1D text; a missing appliance or missing type gets the 2D text.
	 */
	protected String getMessage(){
		String msg;
		CandyAppliance washerNFC=getWasher();
		if(washerNFC==null || washerNFC.interfaceType == null || !washerNFC.interfaceType.equalsIgnoreCase("1d")) {
			msg = getString(R.string.NFC_CARE_HELP_ONLINE_TROUBLESHOOTING_TITLE_2D);
		}else
		{
			msg = getString(R.string.NFC_CARE_HELP_ONLINE_TROUBLESHOOTING_TITLE_1D);
		}
		return msg;
	}

	protected String getSerial() {
		String serial="";
		CandyAppliance washerNFC=getWasher();
		if(washerNFC!=null) {
			serial = washerNFC.serialNumber;
		}
		return serial;
	}

	/**
	 * Single source of the appliance for getMessage and getSerial; subclasses override it to read
	 * another appliance type.
	 */
	protected CandyAppliance getWasher()
	{
		return CandyDataManager.getInstance(getApplicationContext()).getWasherNFC();
	}

	private View startLastError;
	@Override
	public void onClick(View view) {
		// Views are matched by identity against the fields set in initUI; clicks on any other view
		// do nothing.
		if(view==cardPhone){
			// ACTION_DIAL opens the dialer with the number, so no CALL_PHONE permission is needed.
			String uri = "tel:" + this.number;
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			startActivity(intent);
		} else if(view==cardSite){
			String brand=CandyApplication.getBrand(this);
			String url=Utility.supportHowToSite(brand,true);
			// When the first application flag holds, the site address goes to Utility.call with
			// the value 101 instead of the browser.
			if (CandyApplication.isJinling()) {
				Utility.call(url, this, 101);
			} else {
				Utility.showOnBrowser(url, this);
			}
		} else if(view==startLastError){

			handleRequestLastError();

		}

	}

	/**
	 * Order matters: the NFC check comes first so a disabled adapter only shows NFCDisabledDialog,
	 * and the command is initialised and its CRC computed before it is handed to NFCLibrary. In
	 * demo mode the prepared command is dropped and nothing is shown.
	 */
	private void handleRequestLastError() {

		if (!NFCUtility.isNFCEnable(this)) {
			NFCDisabledDialog dialog = new NFCDisabledDialog();
			dialog.show(getSupportFragmentManager(), "NFCDisabledDialog");
			return;
		}

		CandyNFCCommandMessageBase scm = getLastErrorCommand();
		scm.init();
		scm.calcCRC();
		if(isDemo){
			return;
		}
		NFCLibrary.sendCommandOnTag(scm, getWaitForLastError());
	}

	/**
	 * Subclasses return a different command here; the success callback only reacts to a caller
	 * that is an instance of the base GET_LAST_ERROR message class.
	 */
	@NonNull
	protected CandyNFCCommandMessageBase getLastErrorCommand() {
		return new CandyNFCCommandMessage_06_GET_LAST_ERROR();
	}

	/**
	 * Builds the runnable passed along with the command. It shows the wait dialog with this
	 * activity as responder, so a cancel reaches onWaitNFCCanceled. After 500 ms it sends the
	 * command held by STDriver, with this activity as the listener for the result callbacks.
	 */
	private Runnable getWaitForLastError()
	{
		Runnable runnable= new Runnable() {
			public void run() {


				dialog=new NFCCareWaitNFCDialog();
				Bundle b = new Bundle();
				String title = getString(R.string.NFC_CARE_CHECK_UP);
				String message = getPlacingMessage();
				b.putString("title", title);
				b.putString("message", message);
				b.putInt("app_icon", getApplianceSynchIcon());

				dialog.setArguments(b);
				dialog.responder = HelpOnLineActivity.this;

				dialog.show(getSupportFragmentManager(), "");

				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {


						// Cancelling the timer inside its only task ends the Timer's background
						// thread, which would otherwise stay alive after the one-shot run.
						timer.cancel();
						CandyNFCCommandMessageBase scm= STDriver.getCommand();
						NFCLibrary.sendCommand(scm,HelpOnLineActivity.this);

					}

				}, 500);


			}
		};
		return runnable;
	}

	protected String getPlacingMessage() {
		return CandyStringUtility.internationalize(this, R.string.NFC_CARE_HELP_ONLINE_TROUBLESHOOTING_INSTRUCTION, new String[]{""});
	}

	protected int getApplianceSynchIcon() {
		return R.drawable.phone_washer_img;
	}

	/**
	 * Fetches and discards the pending command from STDriver, then interrupts the driver's wait.
	 */
	@Override
	public void onWaitNFCCanceled(DialogFragment dlg) {
		STDriver.getCommand();

		STDriver.interruptWait();
	}

	@Override
	public void onNFCCommandFailure(Exception e, CandyNFCCommandMessageBase caller) {
		// Only the progress dialog is hidden; no error screen is opened.
		CandyUIUtility.hideWaitProgress(this, pd);
	}

	@Override
	public void onNFCCommandSuccess(byte[] data, CandyNFCCommandMessageBase caller) {
		// Other command types reach this callback without any effect.
		if(caller instanceof CandyNFCCommandMessage_06_GET_LAST_ERROR){
			CandyUIUtility.hideWaitProgress(this, pd);

			// The first response byte is the last error as a signed byte. 0 and -1 (0xFF) both
			// mean no error and open a positive result. Any other value opens a negative result
			// with that code, so 0x05 passes 5 while 0x85 sign-extends to -123. data must hold at
			// least one byte.
			byte err=data[0];

			if(err!=-1 && err !=0) {
				Intent intent = new Intent(this, getCheckupResultActivity());
				intent.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_NEGATIVE);
				intent.putExtra(CheckUpResultActivity.ERROR_CODE, (int) err);
				// Both branches set the same error.type extra; only the negative branch adds
				// ERROR_CODE.
				intent.putExtra("error.type", "error.last.error");
				startActivity(intent);
				overridePendingTransition(0, 0);
			}else
			{
				Intent intent = new Intent(this, getCheckupResultActivity());
				intent.putExtra(CheckUpResultActivity.RESULT_VALUE, CheckUpResultActivity.RESULT_VALUE_POSITIVE);
				intent.putExtra("error.type", "error.last.error");
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		}
	}

	@Override
	public void onNFCTagPresenceConfirmed(CandyNFCCommandMessageBase caller) {
		// Posted to the UI thread because it dismisses and shows dialogs. The wait dialog gives
		// way to a progress dialog, and a new progress dialog is made only if none is showing, so
		// repeated confirmations do not stack them. Exceptions while showing it are ignored.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialog!=null){
					dialog.dismiss();
				}
				if(pd==null || !pd.isShowing()) {
					try {
						pd=CandyUIUtility.showWaitProgress(HelpOnLineActivity.this,R.string.GEN_WAIT);
						if(pd!=null){
							pd.show();
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void onUpdateJob(int pg, int total, CandyNFCCommandMessageBase caller) {

	}

	/**
	 * Subclasses return their own result activity, while the extras set in onNFCCommandSuccess
	 * stay the same.
	 */
	protected Class<?> getCheckupResultActivity() {
		return CheckUpResultActivity.class;
	}
}
