/*
 * Phone version of the promotion chooser, built on CandyActivity rather than the fragment activity
 * the tablet screen uses. It hides the quit button, shows the NFC appliance header and builds the
 * same underlined rules phrase in the second body text. Tapping that text opens the rules page
 * through the tablet class's shared getUrl. Proceeding leads to the phone confirmation screen and
 * the other button goes home. A promo chooser presenter is obtained in onCreate and released in
 * onDestroy, and no other method here calls it.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_07_PromoChooserPresenter;

public class NRLM_NFC_07_PromoChooserPhoneActivity extends CandyActivity implements View.OnClickListener {

	private View				promo1Container;
	private View				promo2Container;
	private View				buttonProceed;
	private TextView			buttonProceedText;
	private View				buttonGoHome;
	private TextView			buttonGoHomeText;
	private Button				buttonNotNow;
	private NRLM_NFC_07_PromoChooserPresenter	presenter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_nfc_07_promochooseractivity);
		// Obtained before initUI and held only so that onDestroy can release it.
		this.presenter = NRLM_NFC_07_PromoChooserPresenter.getInstance(this);
		initUI();
	}

	private void initUI() {
		CandyUIUtility.loadBG(R.id.bgimage, this);
		CandyUIUtility.hideQUitButton(this);
		NFCUIUtility.initApplianceNFCHeader(this);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promotitle), this);


		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promo_text_body_1), this);

		final TextView body2 = (TextView)findViewById(R.id.promo_text_body_2);
		CandyUIUtility.setFontCrosbell(body2, this);

		// formatting a particualar link
		final String header = getString(R.string.NFC_ENR_PROMO_PLUS_ONE_BODY_2);
		final String txt = getString(R.string.NFC_ENR_PROMO_PLUS_ONE_RULES);
		// Same precondition as the tablet screen: without the __STRING__ marker, indexOf returns
		// -1 and the substring call throws.
		final int indexSearh = header.indexOf("__STRING__");
		final SpannableStringBuilder resTxt = new SpannableStringBuilder();

		final String beforeTxt = header.substring(0, indexSearh);
		final String afterTxt = header.substring(indexSearh + "__STRING__".length());

		resTxt.append(beforeTxt);
		final int start = resTxt.length();
		// start and end bracket only the inserted rules text, so only that phrase is underlined;
		// afterTxt is appended after setSpan and stays plain because the span is exclusive at both
		// ends.
		resTxt.append(txt);
		final int end = resTxt.length();
		final UnderlineSpan spanIt = new UnderlineSpan();
		resTxt.setSpan(spanIt, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resTxt.append(afterTxt);
		body2.setText(resTxt);
		// A tap anywhere on the text view opens the rules, not only a tap on the underlined words.
		body2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRules();
			}
		});

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promo_text_body_3), this);


		buttonProceed = findViewById(R.id.proceed_with_promo);
		buttonProceed.setOnClickListener(this);
		buttonProceedText = (TextView) findViewById(R.id.proceed_with_promo_text);
		CandyUIUtility.setFontCrosbell(buttonProceedText, this);

		buttonGoHome = findViewById(R.id.dont_proceed_with_promo);
		buttonGoHome.setOnClickListener(this);
		buttonGoHomeText = (TextView) findViewById(R.id.dont_proceed_with_promo_text);
		CandyUIUtility.setFontCrosbell(buttonGoHomeText, this);
	}

	private void openRules() {
		Utility.showOnBrowser(NRLM_NFC_07_PromoChooserActivity.getUrl(CandyApplication.getBrand(this)), this);
	}

	@Override
	public void onClick(final View view) {

		if ( view == buttonGoHome ) {
			NFCUIUtility.goHome(this);
        } else if ( view == buttonProceed) {
            // Finishing here keeps Back on the confirmation screen from reopening the chooser.
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_08_ConfirmDataPhoneActivity.class));
            finish();
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the presenter; the null check covers the case where onCreate never assigned it.
		if (this.presenter != null) {
			this.presenter.onDestroy();
		}
	}
}
