/*
 * Phone form of the technology selection screen; it inherits onCreate, the presenter, the
 * callbacks and the lifecycle, and changes only initUI.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.widget.ListView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.presenters.enrollment.NRLM_Select_TechPhoneActivityPresenter;

public class NRLM_Select_TechPhoneActivity extends NRLM_Select_TechActivity implements NRLM_Select_TechPhoneActivityPresenter.NRLM_Select_TechPhoneActivityPresenterDelegate {

    /**
     * Uses background, quit button and NFC header instead of the tablet frame, and leaves the
     * enter_date text unstyled; the list is wired to the inherited presenter in the same way.
     */
    @Override
    protected void initUI(){

        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        listView = (ListView) findViewById(R.id.nrlm_tech_list);
        listView.setAdapter(presenter.getAdapter());
        listView.setOnItemClickListener(presenter);

        TextView t = (TextView) findViewById(R.id.text_select);
        CandyUIUtility.setFontCrosbell(t, this);
    }

}
