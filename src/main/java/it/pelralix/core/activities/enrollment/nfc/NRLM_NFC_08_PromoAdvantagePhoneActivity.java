/*
 * Phone screen describing the promotion's advantages, with the background, quit button and NFC
 * header set up for the phone layout. One button opens the landing page in a browser and the other
 * returns home. This class also owns the landing-page constant, exposed through the static
 * getLandingPage, which the tablet advantage screen reads as well.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;

public class NRLM_NFC_08_PromoAdvantagePhoneActivity extends CandyActivity implements View.OnClickListener
{

    private View goWebPageButton;
    private View goHomePageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_dng_advantages);

        this.initUI();
    }

    private void initUI()
    {
        CandyUIUtility.loadBG(R.id.bgimage,this);

        CandyUIUtility.hideQUitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);


        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.adv_title),this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.adv_body),this);

        this.goWebPageButton=findViewById(R.id.adv_webpage);
        this.goWebPageButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.adv_webpage_text),this);

        this.goHomePageButton=findViewById(R.id.adv_homepage);
        this.goHomePageButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.adv_homepage_text),this);
    }


    @Override
    public void onClick(View v) {

        if(v==this.goHomePageButton)
        {
            NFCUIUtility.goHome(this);
        }
        else if(v==this.goWebPageButton)
        {
            // Goes through the static accessor, the same path the tablet screen uses.
            String webPage=NRLM_NFC_08_PromoAdvantagePhoneActivity.getLandingPage();
            // An empty or null address skips the browser, so the click does nothing.
            if(!TextUtils.isEmpty(webPage))
                Utility.showOnBrowser(webPage,this);
        }

    }

    /**
     * A single fixed address used by both advantage screens; editing it changes both.
     */
    private static final String DNG_LANDING_ITA_URL="http://www.promo-landing.example";

    /**
     * Static so that the tablet screen can read the address without an instance of this activity.
     */
    public static String getLandingPage()
    {
        return DNG_LANDING_ITA_URL;
    }

}
