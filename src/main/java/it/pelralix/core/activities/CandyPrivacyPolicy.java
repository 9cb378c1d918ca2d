/*
 * Shows the privacy policy as HTML in a WebView and collects three consents before returning a
 * result. The user must reach the bottom of the scroll view before the bottom panel appears,
 * together with the consent checkboxes when the launch extras allow them. Each consent is stored
 * as -1 for unanswered, 0 for declined and 1 for accepted. The confirm button shows only when
 * privacy is accepted and the other two are answered. Confirm finishes with RESULT_OK and the two
 * optional consents as boolean extras; close finishes with RESULT_CANCELED and no data.
 */
package it.pelralix.core.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@SuppressWarnings("CanBeFinal")
public class CandyPrivacyPolicy extends CandyActivity implements View.OnClickListener {

	public static final String PRIVACY_VERSION = "8";

	public static final String FLURRY_VERSION = "1";

	/**
	 * Keys of the boolean extras in the result intent sent on confirm.
	 */
	public static String FLURRY_KEY="flurry.key";
	public static String MARKET_KEY= "market.key";

	protected View closeContaiener;
	protected View scrollDownContaiener;
	protected View confirmContaiener;
	protected View bottomPanel;

	/**
	 * Becomes true the first time the bottom is reached and stays true, so the panels remain shown
	 * if the user scrolls back up.
	 */
	protected boolean showedClose;

	protected View consentGroup;

	public static final String KEY_FROM_REGISTER = "from.register";
	public static final String KEY_FROM_EDIT = "from.edit";
	public static final String KEY_FOR_UPDATE = "for.update";

	public static final int UPDATE_PRIVACY = 14;

	private WebView webView;

	protected ScrollView scrollview;
	/**
	 * Consent state: -1 unanswered, 0 declined, 1 accepted. flurryValue and marketValue use the
	 * same encoding.
	 */
	protected int privacyValue = -1;

	protected int flurryValue = -1;
	protected int marketValue = -1;
	protected boolean fromEdit;
	protected boolean forUpdate;

	private ImageView imageFistCheck ,imageSecondCheck ,imageSecondNotCheck ,imageThirdCheck,imageThirdNotCheck ;

	private Drawable uncheckDrawable, checkDrawable;

	private TextView txtConsent1;

	private TextView txtConsent2;

	private TextView txtConsent3;

	private Button buttonFirstCheck , buttonSecondCheck, buttonSecondNotCheck, buttonThirdCheck, buttonThirdNotCheck;
	private View imageButtonScroll , imageButtonClose;
	private ImageButton imageButtonConfirm;

	private TextView txtScrollDown , txtClose , txtConfirm ;

	protected View consentPanel;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.privacy_layout);

		initUI();
		fromEdit =false;

		// getExtras() returns null when the launching intent carries no extras, so the intent must
		// always carry at least one.
		if (getIntent().getExtras().containsKey(KEY_FROM_EDIT)) {
			fromEdit =true;
		}

		// Nothing here clears forUpdate, so it keeps its default false unless the key is present.
		// Together with fromEdit it decides whether the consent panel appears.
		if (getIntent().getExtras().containsKey(KEY_FOR_UPDATE)) {
			forUpdate =true;
		}

		// The raw HTML is copied into memory one byte at a time; if reading fails, the text read
		// so far is still shown.
		InputStream ins = getResources().openRawResource(R.raw.privacy_policy);
		ByteArrayOutputStream outstr = new ByteArrayOutputStream();
		try {
			int ch = ins.read();
			while (ch != -1) {
				outstr.write(ch);
				ch = ins.read();
			}
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String str = outstr.toString();
		// For two brands recognised by CandyApplication, the product name inside the HTML is
		// replaced with the brand's own name; any other brand keeps the text unchanged.
		String brand=CandyApplication.getBrand(this);
		if (str!=null && CandyApplication.isHoover(brand))
			str = str.replace("Candy simply-Fi", "Hoover Wizard");
		else if (str!=null && CandyApplication.isJinling(brand))
			str = str.replace("Candy simply-Fi", "Jinling");

		// With a null base URL the page loads as about:blank. When loading ends, the client calls
		// webCompleted.
		webView.loadDataWithBaseURL(null,str, "text/html", "utf-8", null);
	}

	protected void initUI() {

		// The scroll listener is attached only when the user touches the scroll view. Scrolling by
		// the scroll-down button is checked directly in onScrollDown.
		final ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				checkIfScrolled();
			} };

		scrollview = (ScrollView) findViewById(R.id.privacy_scrollview);
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scrollview.getViewTreeObserver().addOnScrollChangedListener(listener);
				// Returning false leaves the touch to the scroll view, so it still scrolls.
				return false;
			}
		});

		webView = (WebView)findViewById(R.id.webview);
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// webCompleted is empty in this class, and subclasses override it to adjust the
				// layout once the policy has loaded.
				webCompleted();
			}
		};
		webView.setWebViewClient(client);

		txtConsent1 = (TextView) findViewById(R.id.privacy_consent1_txt);
		txtConsent2 = (TextView) findViewById(R.id.privacy_consent2_txt);

		buttonFirstCheck = (Button) findViewById(R.id.privacy_consent_button_firstcheck);
		buttonFirstCheck.setOnClickListener(this);
		imageFistCheck = (ImageView) findViewById(R.id.privacy_consent_image_firstcheck);

		buttonSecondCheck = (Button) findViewById(R.id.privacy_consent_button_secondcheck);
		buttonSecondCheck.setOnClickListener(this);
		imageSecondCheck = (ImageView) findViewById(R.id.privacy_consent_image_secondcheck);

		buttonSecondNotCheck = (Button) findViewById(R.id.privacy_consent_button_secondnotcheck);
		buttonSecondNotCheck.setOnClickListener(this);
		imageSecondNotCheck = (ImageView) findViewById(R.id.privacy_consent_image_secondnotcheck);


		buttonThirdCheck = (Button) findViewById(R.id.privacy_consent_button_thirdcheck);
		buttonThirdCheck.setOnClickListener(this);
		imageThirdCheck = (ImageView) findViewById(R.id.privacy_consent_image_thirdcheck);

		buttonThirdNotCheck = (Button) findViewById(R.id.privacy_consent_button_thirdnotcheck);
		buttonThirdNotCheck.setOnClickListener(this);
		imageThirdNotCheck = (ImageView) findViewById(R.id.privacy_consent_image_thirdnotcheck);

		scrollDownContaiener =  findViewById(R.id.privacy_scrolldown_container);
		imageButtonScroll = findViewById(R.id.privacy_scrolldown_button);
		imageButtonScroll.setOnClickListener(this);

		txtScrollDown = (TextView) findViewById(R.id.privacy_scrolldown_lbl);
		CandyUIUtility.setFontCrosbell(txtScrollDown, this);

		closeContaiener = findViewById(R.id.privacy_close_container);
		imageButtonClose = (ImageButton) findViewById(R.id.privacy_close_button);
		imageButtonClose.setOnClickListener(this);
		txtClose = (TextView) findViewById(R.id.privacy_close_lbl) ;
		CandyUIUtility.setFontCrosbell(txtClose, this);
		confirmContaiener = findViewById(R.id.privacy_confirm_container);
		imageButtonConfirm = (ImageButton) findViewById(R.id.privacy_confirm_button);
		imageButtonConfirm.setOnClickListener(this);
		txtConfirm = (TextView) findViewById(R.id.privacy_confirm_lbl);
		CandyUIUtility.setFontCrosbell(txtConfirm,this);
		bottomPanel = findViewById(R.id.privacy_bottompanel_2);
		// consentPanel and consentGroup look up the same view id, so both refer to the same view.
		consentPanel = findViewById(R.id.privacy_consent_group);

		uncheckDrawable = this.getResources().getDrawable(R.drawable.checkbox_off);
		checkDrawable = this.getResources().getDrawable(R.drawable.checkbox_on);

		consentGroup = findViewById(R.id.privacy_consent_group);

		// All three values are still -1 at this point, so every checkbox starts unchecked.
		updatePrivacyCheck();
		updateFlurryCheck();
		updateMarketCheck();
	}





	@Override
	public void onClick(View v) {


		// Clicks are matched by view identity. Each consent button sets its value, redraws its
		// images and then re-evaluates whether confirm may show.
		if(v == imageButtonClose){
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(0, 0);
		}else if(v == imageButtonScroll) {
			onScrollDown();
		}
		else if(v == buttonFirstCheck) {
			setPrivacyAccepted(true);
			checkboxChanged();
		}
		else if(v == buttonSecondCheck) {
			setFlurryAccepted(true);
			checkboxChanged();
		}
		else if(v == buttonSecondNotCheck) {
			setFlurryAccepted(false);
			checkboxChanged();
		}
		else if(v == buttonThirdCheck) {
			setMarketingAccepted(true);
			checkboxChanged();
		}
		else if(v == buttonThirdNotCheck) {
			setMarketingAccepted(false);
			checkboxChanged();

		} else if (v == imageButtonConfirm) {

			// Only an explicit 1 maps to true; 0 and -1 both give false.
			boolean flurry = (flurryValue==1?true:false);
			boolean marketing = (marketValue==1?true:false);
			Intent data = new Intent();
			data.putExtra(FLURRY_KEY, flurry);
			data.putExtra(MARKET_KEY, marketing);
			setResult(Activity.RESULT_OK,data);
			finish();
			overridePendingTransition(0, 0);

		}

	}

	/**
	 * Example: privacy 1, flurry 0 and marketing -1 keep confirm hidden; once marketing becomes 0
	 * or 1, confirm turns visible. Privacy must be accepted, not just answered.
	 */
	protected void checkboxChanged() {
		if(privacyValue == 1 &&
				flurryValue != -1 &&
				marketValue != -1) {
			confirmContaiener.setVisibility(View.VISIBLE);
		}
		else {
			confirmContaiener.setVisibility(View.GONE);
		}
	}

	protected void webCompleted() {

	}

	private void setPrivacyAccepted(boolean accepted) {

		if(accepted) {
			privacyValue = 1;
		}
		else {
			privacyValue = 0;
		}
		updatePrivacyCheck();
	}

	private void setFlurryAccepted(boolean accepted) {

		if(accepted) {
			flurryValue = 1;
		}
		else {
			flurryValue = 0;
		}
		updateFlurryCheck();
	}


	private void setMarketingAccepted(boolean accepted) {

		if(accepted) {
			marketValue = 1;
		}
		else {
			marketValue = 0;
		}
		updateMarketCheck();
	}

	private void updatePrivacyCheck() {

		updateCheck(privacyValue, imageFistCheck,null);
	}
	private void updateFlurryCheck() {

		updateCheck(flurryValue, imageSecondCheck,imageSecondNotCheck);

	}


	private void updateMarketCheck() {

		updateCheck(marketValue, imageThirdCheck, imageThirdNotCheck);
	}

	/**
	 * Maps a consent value to its yes and no images: -1 leaves both unchecked, 0 checks only the
	 * no image, and 1 checks only the yes image. Any other value changes nothing. Privacy has no
	 * "no" image, so it passes null, which is skipped.
	 */
	private void updateCheck(int value, ImageView checkImage, ImageView notCheckImage) {
		switch (value) {
			case -1:
				checkImage.setImageDrawable(uncheckDrawable);
				if (notCheckImage != null)
					notCheckImage.setImageDrawable(uncheckDrawable);
				break;
			case 0:
				checkImage.setImageDrawable(uncheckDrawable);
				if (notCheckImage != null)
					notCheckImage.setImageDrawable(checkDrawable);
				break;
			case 1:
				checkImage.setImageDrawable(checkDrawable);
				if (notCheckImage != null)
					notCheckImage.setImageDrawable(uncheckDrawable);
				break;
		}

	}

	private void onScrollDown() {
		// pageScroll moves down by one page, so a long policy can need several taps before the
		// bottom is reached.
		scrollview.pageScroll(ScrollView.FOCUS_DOWN);
		checkIfScrolled();
	}

	protected void checkIfScrolled() {
		LinearLayout content = (LinearLayout) findViewById(R.id.privacy_scroll_content);
		int cHeight = content.getHeight();

		// The bottom counts as reached when the scroll offset plus the visible height covers the
		// content height. Example: content 2000, view 800 and scrollY 1200 give 1200 + 800 = 2000,
		// which is the bottom.
		boolean atBottom = scrollview.getScrollY() + scrollview.getHeight() >= cHeight;
		if (atBottom || showedClose) {
			showedClose =true;
			bottomPanel.setVisibility(View.VISIBLE);
			// The consent panel shows in flows not opened from edit, and in edit flows only for an
			// update. The close button is offered only when opened from edit.
			if (!fromEdit || forUpdate)
				consentPanel.setVisibility(View.VISIBLE);
			if (fromEdit) closeContaiener.setVisibility(View.VISIBLE);
			scrollDownContaiener.setVisibility(View.GONE);
		} else {
			bottomPanel.setVisibility(View.GONE);
			scrollDownContaiener.setVisibility(View.VISIBLE);
		}
	}

}
