/*
 * Tablet screen describing the promotion's advantages. One button opens the landing page in a
 * browser and the other returns home. The page address is not held here but read from the static
 * getLandingPage of the phone variant, so both screens open the same page.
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

public class NRLM_NFC_08_PromoAdvantageActivity extends CandyActivity implements View.OnClickListener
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
        NFCUIUtility.initTabletEnrollAppliances(this);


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
            // The address is shared with the phone screen, so changing it there changes it here
            // too.
            String webPage=NRLM_NFC_08_PromoAdvantagePhoneActivity.getLandingPage();
            // The browser opens only for a non-empty address; a null or empty one makes the click
            // do nothing.
            if(!TextUtils.isEmpty(webPage))
                Utility.showOnBrowser(webPage,this);
        }

    }



}
