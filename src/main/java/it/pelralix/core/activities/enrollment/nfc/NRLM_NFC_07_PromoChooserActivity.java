/*
 * Tablet screen that offers the enrollment promotion and lets the user either continue to data
 * confirmation or go home. initUI sets fonts and builds the second body text by splicing an
 * underlined rules phrase into a template string, then makes that text view open the brand's rules
 * page in a browser. getUrl picks that page from the brand and is public static so the phone
 * screen can share it.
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
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;

public class NRLM_NFC_07_PromoChooserActivity extends CandyFragmentActivity implements View.OnClickListener
{

	private View			promo1Container;
	private View			promo2Container;
	private View			buttonProceed;
	private TextView		buttonProceedText;
	private View			buttonGoHome;
	private TextView		buttonGoHomeText;
	private Button			buttonNotNow;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nrlm_nfc_07_promochooseractivity);
		initUI();
	}

	private void initUI() {
		NFCUIUtility.initTabletEnrollAppliances(this);

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promotitle), this);


		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promo_text_body_1), this);

		final TextView body2 = (TextView)findViewById(R.id.promo_text_body_2);
        CandyUIUtility.setFontCrosbell(body2, this);

		final String header = getString(R.string.NFC_ENR_PROMO_PLUS_ONE_BODY_2);
		final String txt = getString(R.string.NFC_ENR_PROMO_PLUS_ONE_RULES);
		// The template must contain the __STRING__ marker: indexOf returns -1 otherwise and
		// substring(0, -1) throws.
		final int indexSearh = header.indexOf("__STRING__");
		final SpannableStringBuilder resTxt = new SpannableStringBuilder();

		// With template "See __STRING__ now" and rules text "rules", beforeTxt is "See ", afterTxt
		// is " now", and the span covers positions 4 to 9 of "See rules now".
		final String beforeTxt = header.substring(0, indexSearh);
		final String afterTxt = header.substring(indexSearh + "__STRING__".length());

		resTxt.append(beforeTxt);
		final int start = resTxt.length();
		resTxt.append(txt);
		final int end = resTxt.length();
		final UnderlineSpan spanIt = new UnderlineSpan();
		// Exclusive bounds at both ends keep the underline from spreading onto afterTxt, which is
		// appended right at the span's end.
		resTxt.setSpan(spanIt, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		resTxt.append(afterTxt);
		body2.setText(resTxt);
		// The listener is on the whole text view, so a tap anywhere in it opens the rules, not
		// just a tap on the underlined words.
		body2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRules();
			}
		});

		CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.promo_text_body_3), this);


		buttonProceed = findViewById(R.id.proceed_with_promo);
		buttonProceed.setOnClickListener(this);
		buttonProceedText = (TextView)findViewById(R.id.proceed_with_promo_text);
		CandyUIUtility.setFontCrosbell(buttonProceedText, this);

        buttonGoHome = findViewById(R.id.dont_proceed_with_promo);
        buttonGoHome.setOnClickListener(this);
        buttonGoHomeText = (TextView)findViewById(R.id.dont_proceed_with_promo_text);
        CandyUIUtility.setFontCrosbell(buttonGoHomeText, this);
	}

	private void openRules()
	{
		Utility.showOnBrowser(getUrl(CandyApplication.getBrand(this)), this);
	}

	public static String getUrl( final String brand )
	{
		// Brands for which isCandy is true get the first page and every other brand gets the
		// second.
		if ( CandyApplication.isCandy(brand) )
			return "http://promo-a.example/promo";
		else
			return "http://promo-b.example/it/axi";
	}


	@Override
	public void onClick(final View view) {

		if ( view == buttonGoHome )
        {
            NFCUIUtility.goHome(this);
        }
        else if ( view == buttonProceed)
		{
            // Finishing removes this screen from the back stack, so Back from the confirmation
            // screen does not return here.
            startActivity(new Intent(getApplicationContext(), NRLM_NFC_08_ConfirmDataActivity.class));
            finish();
		}

	}
}
