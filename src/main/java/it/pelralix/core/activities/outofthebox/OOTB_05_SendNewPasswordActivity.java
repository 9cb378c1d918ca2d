/*
 * Second step of the password reset. The screen receives the reset token in its intent extras,
 * which the reset screen puts there from the deep link, and asks for the new password twice. On
 * send, the token and the first password go to ConnectionManager.requestSendNewPassword. When that
 * succeeds, it logs in with the returned mail and the same password through requestToken. On login
 * success it opens the register/login screen, phone or tablet variant, passing mail, password,
 * tokens and expiry as extras, then finishes. One progress dialog field is shared across these
 * callbacks and replaced at each network step.
 */
package it.pelralix.core.activities.outofthebox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.AuthLoginInterface;
import it.pelralix.core.connectionmanager.AuthSendNewPasswordInterface;
import it.pelralix.core.connectionmanager.ConnectionManager;

import java.util.Date;

import org.json.JSONObject;

public class OOTB_05_SendNewPasswordActivity extends CandyActivity implements View.OnClickListener,
	AuthSendNewPasswordInterface, AuthLoginInterface {
	
	//Must be passed on via intent extras, it's the reset token
	public static final String RESET_TOKEN_KEY = "RESET_TOKEN_KEY";
	
	private TextView lblResetToken;
	private EditText txtResetToken;
	/**
	 * requestReset sends this value from the extras, not the text field's content.
	 */
	private String resetToken;
	private TextView lblPassword1;
	private EditText txtPassword1;
	private TextView lblPassword2;
	private EditText txtPassword2;
	/**
	 * Captured by formIsValid; pass1 is used both to set the new password and to log in
	 * afterwards.
	 */
	private String pass1;
	private String pass2;
	private ImageButton btnSend;
	private TextView labelSend;
	/**
	 * Holds the dialog of the current network step, so each callback hides the right one.
	 */
	private ProgressDialog progress;
	/**
	 * Filled from the success callback and later passed on as the "mail" extra.
	 */
	private String mail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ootb_05_sendnewpassword);
		
		// recover intent var pass
		Bundle b = getIntent().getExtras();
		// The token is read before initUI so that initUI can show it in its field.
		resetToken = b.getString(RESET_TOKEN_KEY);
		
		initUI();
	}
	
	/**
	 * Init UI elements, filling in the reset token
	 */
	private void initUI() {
		lblResetToken = (TextView) findViewById(R.id.activity_ootb5_label_reset_token);
		CandyUIUtility.setFontCrosbell(lblResetToken, this);
		
		txtResetToken = (EditText) findViewById(R.id.activity_ootb5_text_reset_token);
		// The token is shown to the user for reference.
		txtResetToken.setText(resetToken);
		
		lblPassword1 = (TextView) findViewById(R.id.activity_ootb5_label_reset_password_1);
		CandyUIUtility.setFontCrosbell(lblPassword1, this);
		
		txtPassword1 = (EditText) findViewById(R.id.activity_ootb5_text_reset_password_1);
		
		lblPassword2 = (TextView) findViewById(R.id.activity_ootb5_label_reset_password_2);
		CandyUIUtility.setFontCrosbell(lblPassword2, this);
		
		txtPassword2 = (EditText) findViewById(R.id.activity_ootb5_text_reset_password_2);
		
		btnSend = (ImageButton) findViewById(R.id.activity_ootb_05_button_send);
		btnSend.setOnClickListener(this);
		labelSend = (TextView) findViewById(R.id.activity_ootb_05_button_send_text);
		CandyUIUtility.setFontCrosbell(labelSend, this);
		
	}

	@Override
	public void onClick(View v) {	
		// An invalid form does nothing and shows no error.
		if (v == btnSend)
			if (formIsValid())
				requestReset();
	}
	
	/**
	 * Start the new-password-send process
	 */
	private void requestReset() {
		// The dialog is shown before the request, and every callback path hides it.
		progress = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		progress.show();
		ConnectionManager.requestSendNewPassword(resetToken, pass1, this, this);
	}
	
	/**
	 * Check that both passwords are filled in and match
	 */
	private boolean formIsValid() {
		pass1 = txtPassword1.getText().toString();
		pass2 = txtPassword2.getText().toString();
		
		// Both entries must be non-blank and equal as typed; "   " fails as blank, and "abc"
		// against "abc " fails because the comparison does not trim.
		return pass1 != null && pass1.trim().length() > 0 &&
				pass2 != null && pass2.trim().length() > 0 &&
				pass1.equals(pass2);
	}
	
	/**
	 * Reset has been set: call for login
	 */
	@Override
	public void onRequestSendNewPasswordSuccessful(String responseMail, String responsePass, JSONObject response) {
		
		// Kept so the login success handler can forward it.
		this.mail = responseMail;
		
		// The send-password dialog is closed and a fresh one opened for the login step that
		// follows.
		CandyUIUtility.hideWaitProgress(this, progress);
		progress = CandyUIUtility.showWaitProgress(this, getString(R.string.GEN_WAIT));
		progress.show();
		
		//Log in with the new password
		ConnectionManager.requestToken(responseMail, pass1, this, this);
	}
	
	/**
	 * Display dialog reporting login failure
	 */
	@Override
	public void onLoginFailure(Throwable throwable, JSONObject response) {		
		// The throwable's message is appended on a new line of the popup.
		CandyUIUtility.showNaivePopup("ERROR", "Could not send new password\n"+throwable.getMessage(), "Ok", this);		
		CandyUIUtility.hideWaitProgress(this, progress);
	}
	
	/**
	 * The login screen goes on from this token as after its own: user data, token, appliances and
	 * their programs are stored, then the home screen opens.
	 */
	@Override
	public void onLoginSuccessfull(String accessToken, String refreshToken, Date expiresIn, JSONObject response) {		
		//End
		CandyUIUtility.hideWaitProgress(this, progress);

		// detectPhone picks the phone or tablet class; the refresh token travels under the
		// "tokenType" key and the expiry Date under "expiration".
		startActivity(new Intent(this.getApplicationContext(), Utility.detectPhone(
				OOTB_01_RegisterLoginActivity.class, 
				OOTB_01_RegisterLoginActivityPhone.class, 
				this)).putExtra("mail", mail).putExtra("pass", pass1)
				.putExtra("token", accessToken).putExtra("tokenType", refreshToken).putExtra("expiration", expiresIn));
		overridePendingTransition(0, 0);
		// Finishing removes this screen, so going back does not return to the reset form.
		finish();
	}
	
	@Override
	public void onRequestSendNewPasswordFail(Throwable throwable, JSONObject response) {		
		// A failed send-password request hides the progress and shows a generic error popup.
		showRequestError();
	}
	
	private void showRequestError() {
		CandyUIUtility.hideWaitProgress(this, progress);
		CandyUIUtility.showNaivePopup("ERROR", "Could not send new password", "Ok", this);
	}
	
}
