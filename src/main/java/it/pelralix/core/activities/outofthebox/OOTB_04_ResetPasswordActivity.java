package it.pelralix.core.activities.outofthebox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthPasswordResetInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;

import org.json.JSONObject;

public class OOTB_04_ResetPasswordActivity extends CandyActivity implements View.OnClickListener,
	AuthPasswordResetInterface {

	/** First step of the password reset flow:
	 * 
	 * You are presented with a mail form whereby to require
	 * the sending of an email with the reset token.
	 * 
	 * When opened by the reset password deep link, the token
	 * is forwarded to the screen where the new password is set up.
	 * */
	
	private TextView lblMail;
	private ImageButton sendButton;
	private TextView sendText;
	private TextView textBack;
	private ImageButton backbutton;
	private EditText txtMail;
	private String mail;
	private ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ootb_04_resetpassword);
		
		// initUI runs before the deep link is handled, so the views exist even when the activity
		// forwards at once.
		initUI();
		
		//Check for deep link data
		Uri uri = getIntent().getData();
		
		//Valid
		if(uri != null) {
			String uString = uri.toString();
			
			if(uString.startsWith("candysimplify")) {
				
				String path = uString.substring("candysimplify://".length());
				
				if(path.startsWith("resetPassword") && path.length() >= "resetPassword?".length()) {
					
					String queryString = path.substring("resetPassword?".length());
					
					// Only the first '=' splits the pair, so a token that contains '=' keeps it
					// whole.
					int i = queryString.indexOf("=");

					//Call for password properties setup
					if (i >= 0)
						finalizeChange(queryString.substring(0, i), queryString.substring(i+1));
				}
			}
		}
	}

	/**
	 * Init UI elements
	 */
	private void initUI() {
		lblMail = (TextView) findViewById(R.id.activity_ootb_04_label_mail);
		CandyUIUtility.setFontCrosbell(lblMail, this);

		txtMail = (EditText) findViewById(R.id.activity_ootb_04_txt_mail);
		CandyUIUtility.setFontCrosbell(txtMail, this);

		sendButton = (ImageButton) findViewById(R.id.activity_ootb_04_button_send);
		sendButton.setOnClickListener(this);
		
		sendText = (TextView) findViewById(R.id.activity_ootb_04_button_send_text);
		CandyUIUtility.setFontCrosbell(sendText, this);
		
		backbutton = (ImageButton) findViewById(R.id.activity_ootb_04_back);
		backbutton.setOnClickListener(this);
		
		textBack = (TextView) findViewById(R.id.activity_ootb_04_back_text);
		CandyUIUtility.setFontBackButton(textBack, this);
	}

	
	@Override
	public void onClick(View v) {
		
		if (v == sendButton) {
			// mail is captured at click time; the success popup later shows this same value.
			mail = txtMail.getText().toString();
			if (formIsValid())
				requestReset();
		}
		else if ( v == backbutton) {
			finish();
			overridePendingTransition(0, 0);	}
	}
	
	/**
	 * Fire up the reset password email send request
	 */
	private void requestReset() {
		progress = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		progress.show();
		ConnectionManager.requestResetPassword(mail, this, this);
	}
	
	
	/**
	 * Check if the data inserted in the mail field is valid
	 */
	private boolean formIsValid() {
		// Check mail
		if (!CandyStringUtility.checkStringMandatory(txtMail)) {
			txtMail.setError(CandyStringUtility.internationalize(this, R.string.ERROR_EMAIL_MISSING, new String[]{""}));
			return false;
		}
		if (!CandyStringUtility.checkStringMandatory(txtMail)) {
			txtMail.setError(CandyStringUtility.internationalize(this, R.string.ERROR_EMAIL_MISSING, new String[]{""}));
			return false;
		}
		if (!CandyStringUtility.checkMailValidity(txtMail)) {
			txtMail.setError(CandyStringUtility.internationalize(this, R.string.ERROR_EMAIL_INVALID, new String[]{""}));
			return false;
		}

		return true;
	}
	
	/**
	 * Display a popup reporting the error.
	 * Dispose of progress
	 */
	@Override
	public void onRequestResetPasswordFail(Throwable throwable, Object response) {
		CandyUIUtility.hideWaitProgress(this, progress);
		CandyUIUtility.showNaivePopup("simply-Fi", "Error while requesting password resetCheckup", "OK", this);
	}
	
	/**
	 * Remove progress, and tell the costumer the reset mail was sent
	 */
	@Override
	public void onRequestResetPasswordSuccessful(JSONObject response) {
		CandyUIUtility.hideWaitProgress(this, progress);
		
		String message = CandyStringUtility.internationalize(this,R.string.OOTB_RESET_PASSWORD_SUCCESFUL, new String[]{mail});
		
		CandyUIUtility.showNaivePopup(getString(R.string.app_name), message, getString(R.string.GEN_OK), this);
		
	}
	
	/**
	 * Only the token goes into the extras; the email argument is not forwarded. finish() keeps
	 * back navigation from returning to the mail form.
	 */
	private void finalizeChange(String email, String token) {
		
		Bundle b = new Bundle();
		b.putString(OOTB_05_SendNewPasswordActivity.RESET_TOKEN_KEY, token);
		
		Intent i = new Intent(
				this.getApplicationContext(),
				Utility.detectPhone(
						OOTB_05_SendNewPasswordActivity.class, 
						OOTB_05_SendNewPasswordActivityPhone.class, 
						this));
		i.putExtras(b);		
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}
}
