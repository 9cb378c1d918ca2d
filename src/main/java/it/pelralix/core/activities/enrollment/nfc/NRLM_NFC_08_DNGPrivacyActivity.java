/*
 * Tablet privacy step of the NFC enrollment. It shows HTML supplied by the privacy presenter in a
 * WebView, with three consent checkboxes below it. Each checkbox change is forwarded to the
 * presenter, which answers through canProceed to show or hide the proceed button. Pressing proceed
 * opens a wait dialog and calls registerPromo. The presenter later calls promoRegistered or
 * promoNotRegistered; both close that dialog, and only success moves on to the tablet
 * promo-activated screen.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_PrivacyPresenter;

public class NRLM_NFC_08_DNGPrivacyActivity extends CandyFragmentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,NRLM_NFC_PrivacyPresenter.NRLM_NFC_PrivacyPresenterInterface
{
    /**
     * Must be assigned before initUI runs, because loadContent reads the page HTML from it.
     */
    NRLM_NFC_PrivacyPresenter presenter;

    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;

    private View proceedButton;
    /**
     * Created in onClick before registerPromo starts, so either result callback has a dialog to
     * hide.
     */
    private ProgressDialog pd;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_dng_privacy);

        this.presenter=NRLM_NFC_PrivacyPresenter.getInstance(this);

        this.initUI();
    }

    private void initUI()
    {
        NFCUIUtility.initTabletEnrollAppliances(this);

        CandyUIUtility.setFontCrosbell((TextView)findViewById(R.id.privact_title),this);
        // I Webview
        this.loadContent((WebView)findViewById(R.id.privacy_web));

        this.check1=(CheckBox)findViewById(R.id.checkbox_1);
        CandyUIUtility.setFontCrosbell(this.check1,this);
        this.check1.setOnCheckedChangeListener(this);

        this.check2=(CheckBox)findViewById(R.id.checkbox_2);
        CandyUIUtility.setFontCrosbell(this.check2,this);
        this.check2.setOnCheckedChangeListener(this);

        this.check3=(CheckBox)findViewById(R.id.checkbox_3);
        CandyUIUtility.setFontCrosbell(this.check3,this);
        this.check3.setOnCheckedChangeListener(this);

        this.proceedButton=findViewById(R.id.simply_green_button);
        this.proceedButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.simply_green_text),this);

        this.scrollView=(ScrollView)findViewById(R.id.privacy_scrollview);



    }

    private void loadContent(WebView v)
    {
        String data=presenter.getHtml();
        // The HTML comes from the presenter as a string and is decoded as UTF-8. A null base URL
        // means relative references inside it resolve against about:blank.
        v.loadDataWithBaseURL(null,data,"text/html","utf-8",null);
    }


    @Override
    public void onClick(View v) {
        if(v==this.proceedButton)
        {
            // The dialog is shown before the registration call, so it stays up for the whole wait.
            pd= CandyUIUtility.showWaitProgress(this,R.string.GEN_WAIT);
            pd.show();

            presenter.registerPromo();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Indices 1, 2 and 3 tell changedCheck which consent changed. The three ifs are
        // independent, but a view can match only one of them.
        if(buttonView==this.check1)
        {
            this.presenter.changedCheck(1,isChecked);
        }

        if(buttonView==this.check2)
        {
            this.presenter.changedCheck(2,isChecked);
        }

        if(buttonView==this.check3)
        {
            this.presenter.changedCheck(3,isChecked);
        }
    }

    @Override
    public void canProceed(boolean truth) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the page does not
        // shift when consent changes.
        this.proceedButton.setVisibility(truth?View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public void promoRegistered()
    {
        CandyUIUtility.hideWaitProgress(this,pd);

        Intent i=new Intent(this.getApplicationContext(),NRLM_NFC_08_PromoActivatedActivity.class);
        this.startActivity(i);
        // Finishing here means Back from the activated screen does not return to the privacy step.
        this.finish();

    }

    @Override
    public void promoNotRegistered(Throwable t) {
        CandyUIUtility.hideWaitProgress(this,pd);

        // The popup body is the throwable's message, and the user stays on this screen and can
        // press proceed again.
        CandyUIUtility.showNaivePopup(this.getString(R.string.GEN_ERROR),t.getMessage(),this.getString(R.string.GEN_OK),this);
    }


}
