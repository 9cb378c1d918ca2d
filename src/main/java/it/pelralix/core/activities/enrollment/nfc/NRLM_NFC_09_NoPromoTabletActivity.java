/*
 * Tablet counterpart of the no-promotion screen, built on CandyFragmentActivity and the same
 * layout. The PANEL extra decides, through initUI, whether the registration container with its
 * underlined link or the plain container is shown. The frame is set up by
 * NFCUIUtility.initTabletEnrollAppliances instead of the phone's background, header and
 * quit-button calls. Clicks either open the registration link in a browser or go home.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.classes.utilities.WidgetLib;

public class NRLM_NFC_09_NoPromoTabletActivity extends CandyFragmentActivity implements View.OnClickListener {

    public final static String PANEL = "PANEL";
    private View noPromoRegisterContainer;
    private TextView noPromoRegisterURL;
    private View noPromoContainer;
    private View goHome;
    private TextView goHomeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_08_nopromo_activity);

        // Only the presence of the key matters; its value is never read.
        if(getIntent().hasExtra(PANEL)){ //riconosco la panel
            initUI(true);
        } else {
            initUI(false);
        }
    }

    private void initUI(boolean panel){

        // One call sets up the tablet enrollment frame; no background or quit-button handling is
        // done here.
        NFCUIUtility.initTabletEnrollAppliances(this);

        noPromoRegisterContainer = findViewById(R.id.nopromo_canregister_container);
        TextView t = WidgetLib.getAsTextView(R.id.nopromo_canregister_text1, this);
        t.setText(CandyStringUtility.internationalize(this, R.string.NFC_ENR_NO_PROMO_SUGGEST_WARRANTY_1, new String[]{getString(R.string.NFC_GEN_WASHER_NFC)}));
        CandyUIUtility.setFontCrosbell(t, this);
        t = WidgetLib.getAsTextView(R.id.nopromo_canregister_text2, this);
        CandyUIUtility.setFontCrosbell(t, this);
        noPromoRegisterURL = WidgetLib.getAsTextView(R.id.nopromo_canregister_url, this);
        CandyUIUtility.setFontCrosbell(noPromoRegisterURL, this);
        noPromoRegisterURL.setOnClickListener(this);
        SpannableString content = new SpannableString(getString(R.string.NFC_ENR_NO_PROMO_SUGGEST_WARRANTY_URL));
        // Underlines the full text, from index 0 to its length, so the label looks like a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        noPromoRegisterURL.setText(content);

        noPromoContainer = findViewById(R.id.nopromo_noregister_container);
        t = WidgetLib.getAsTextView(R.id.nopromo_noregister_text1, this);
        CandyUIUtility.setFontCrosbell(t, this);

        goHome = findViewById(R.id.nopromo_gohome);
        goHome.setOnClickListener(this);
        goHomeText = (TextView) findViewById(R.id.nopromo_gohome_text);
        CandyUIUtility.setFontCrosbell(goHomeText, this);

        // Exactly one container ends up visible: registration when PANEL was present, the plain
        // message otherwise.
        noPromoRegisterContainer.setVisibility(panel ? View.VISIBLE : View.GONE);
        noPromoContainer.setVisibility(panel ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        if(view == noPromoRegisterURL){
            this.openUrl();
        } else if(view == goHome){
            NFCUIUtility.goHome(this);
        }
    }

    private void openUrl() {
        // The address is the shown resource text with the scheme put in front, so the page opened
        // matches the underlined label; the resource must not hold a scheme itself, or it would
        // appear twice.
        Utility.showOnBrowser("http://"+getString(R.string.NFC_ENR_NO_PROMO_SUGGEST_WARRANTY_URL), this);
    }
}
