/*
 * Shows the last no-promotion screen of the NFC enrollment flow in the phone layout, in one of two
 * forms chosen by the launching intent. onCreate inflates the layout and passes to initUI whether
 * the PANEL extra is present. initUI styles the texts, wires the clicks and shows exactly one of
 * the two containers. onClick then either opens a warranty registration page in the browser or
 * goes home through NFCUIUtility.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyCompactActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;

public class NRLM_NFC_09_NoPromoActivity extends CandyCompactActivity implements View.OnClickListener {

    /**
     * Intent extra key whose presence alone is tested, so any value, even null, selects the
     * registration form.
     */
    public final static String PANEL = "PANEL";
    private View noPromoRegisterContainer;
    private TextView noPromoRegisterURL;
    private View noPromoContainer;
    private View goHome;
    private TextView goHomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout resource as the tablet screen; it must be inflated before initUI looks
        // up views.
        setContentView(R.layout.activity_nrlm_nfc_08_nopromo_activity);

        if(getIntent().hasExtra(PANEL)){ //riconosco la panel
            initUI(true);
        } else {
            initUI(false);
        }
    }

    private void initUI(boolean panel){
        CandyUIUtility.loadBG(R.id.bgimage,this);
        CandyUIUtility.hideQUitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        noPromoRegisterContainer = findViewById(R.id.nopromo_canregister_container);
        TextView t = WidgetLib.getAsTextView(R.id.nopromo_canregister_text1, this);
        // The suggestion text is built by filling the washer name string into the warranty
        // template.
        t.setText(CandyStringUtility.internationalize(this, R.string.NFC_ENR_NO_PROMO_SUGGEST_WARRANTY_1, new String[]{getString(R.string.NFC_GEN_WASHER_NFC)}));
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.nopromo_canregister_text2, this);
        CandyUIUtility.setFontCrosbell(t, this);
        noPromoRegisterURL = WidgetLib.getAsTextView(R.id.nopromo_canregister_url, this);
        CandyUIUtility.setFontCrosbell(noPromoRegisterURL, this);
        noPromoRegisterURL.setOnClickListener(this);
        SpannableString content = new SpannableString(getString(R.string.NFC_ENR_NO_PROMO_SUGGEST_WARRANTY_URL));
        // Underlines the whole label, from index 0 to its length, so it reads as a link; an empty
        // string would get an empty span.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        noPromoRegisterURL.setText(content);

        noPromoContainer = findViewById(R.id.nopromo_noregister_container);
        t = WidgetLib.getAsTextView(R.id.nopromo_noregister_text1, this);
        CandyUIUtility.setFontCrosbell(t, this);

        goHome = findViewById(R.id.nopromo_gohome);
        goHome.setOnClickListener(this);
        goHomeText = (TextView) findViewById(R.id.nopromo_gohome_text);
        CandyUIUtility.setFontCrosbell(goHomeText, this);

        // The two containers are switched in opposite directions, so exactly one is visible: the
        // registration one when PANEL was passed, the plain one otherwise.
        noPromoRegisterContainer.setVisibility(panel ? View.VISIBLE : View.GONE);
        noPromoContainer.setVisibility(panel ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity with the fields set in initUI; clicks on any other view
        // do nothing.
        if(view == noPromoRegisterURL){
            this.openUrl();
        } else if(view == goHome){
            NFCUIUtility.goHome(this);
        }
    }

    private void openUrl() {
        // Hands a fixed address to Utility.showOnBrowser, with this activity as context.
        Utility.showOnBrowser("http://www.warranty-signup.example", this);
    }
}
