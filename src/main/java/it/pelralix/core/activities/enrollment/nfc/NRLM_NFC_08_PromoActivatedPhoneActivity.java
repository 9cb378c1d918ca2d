/*
 * Phone screen shown after the promotion is registered. It loads the background, hides the quit
 * button and draws the appliance NFC header. Its second body text is replaced by an
 * internationalized string. The promoPlus5 flag then chooses between the extension variant, which
 * has extend and no-thanks buttons, and the plain variant, which has only a home button. Extend
 * opens the phone advantage screen on top of this one, and both home buttons call
 * NFCUIUtility.goHome.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_NFC_08_PromoActivatedPhoneActivity extends CandyActivity implements View.OnClickListener
{
    private View buttonExtends;
    private View buttonNoGoHome;
    private View buttonGoHome;
    /**
     * Chooses the button layout in initUI; while it is false, only the plain home button is
     * visible.
     */
    private boolean promoPlus5=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_08_promoactivatedactivity);
        this.initUI();

    }


    private void initUI()
    {
        CandyDataManager.loadUserData(this).getCountry();

        CandyUIUtility.loadBG(R.id.bgimage,this);

        CandyUIUtility.hideQUitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);


        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activated_title),this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activated_body_1),this);
        TextView body2tv=(TextView) findViewById(R.id.activated_body_2);
        CandyUIUtility.setFontCrosbell(body2tv,this);

        // The text comes from CandyStringUtility.internationalize with a one-element array holding
        // an empty string. Setting it replaces whatever text the layout gave this view.
        String txt= CandyStringUtility.internationalize(this,R.string.NFC_ENR_CONGRATS_BODY_STANDARD_2,new String[]{""});
        body2tv.setText(txt);

        // Held in a local so its visibility can follow promoPlus5 below.
        TextView tv=(TextView) findViewById(R.id.activated_body_3);
        CandyUIUtility.setFontCrosbell(tv,this);

        this.buttonExtends=findViewById(R.id.activated_extend_button);
        buttonExtends.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activated_extend_button_text),this);

        this.buttonNoGoHome=findViewById(R.id.activated_noextends_homepage);
        buttonNoGoHome.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activated_noextends_homepage_text),this);

        this.buttonGoHome=findViewById(R.id.activated_homepage);
       buttonGoHome.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.activated_homepage_text),this);

        // In the extension branch the third body text and the two extension buttons are shown and
        // the plain home button is removed; otherwise the reverse. GONE also frees the layout
        // space.
        if(promoPlus5)
        {
            tv.setVisibility(View.VISIBLE);
            buttonExtends.setVisibility(View.VISIBLE);
            buttonNoGoHome.setVisibility(View.VISIBLE);
            buttonGoHome.setVisibility(View.GONE);
        }
        else
        {
            tv.setVisibility(View.GONE);
            buttonExtends.setVisibility(View.GONE);
            buttonNoGoHome.setVisibility(View.GONE);
            buttonGoHome.setVisibility(View.VISIBLE);
        }




    }



    @Override
    public void onClick(View v) {

        if(v==this.buttonExtends)
        {
            this.willExtend();
        }
        else if(v==this.buttonNoGoHome || v==this.buttonGoHome)
        {
            NFCUIUtility.goHome(this);
        }

    }


    private void willExtend()
    {
        // Starts the phone advantage screen without finishing, so Back returns here.
        Intent i=new Intent(this.getApplicationContext(),NRLM_NFC_08_PromoAdvantagePhoneActivity.class);
        this.startActivity(i);
    }

}
