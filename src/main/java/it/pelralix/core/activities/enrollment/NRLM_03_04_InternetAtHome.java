/*
 * Asks whether the user has internet at home and branches the enrollment flow from that answer.
 * Yes opens the network settings screen and No opens the direct connection notes screen, each in
 * its tablet or phone variant picked by Utility.detectPhone. initUI builds the appliance shelf and
 * sets fonts and listeners, and onClick handles the two buttons.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_03_04_InternetAtHome extends CandyActivity implements View.OnClickListener {


    private ImageButton buttonYes;
    private TextView lblYes;
    private ImageButton buttonNo;
    private TextView lblNo;
    private TextView lblTitle;
    private TextView lblSuggest;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nrlm_03_04_internetathome);
        initUI();
    }

    private void initUI()
    {

        // Phones use a RelativeLayout shelf; tablets bring the shelf container to the front and
        // fill its LinearLayout insert point, both with the appliance type stored for the current
        // enrollment.
        if(Utility.isPhone(this))
        {
            RelativeLayout rlAppliances=(RelativeLayout)findViewById(R.id.activity_nrlm_02_06_internetathome_scroll_appliances);
            CandyUIUtility.prepareEnrollingShelfPhone(this, CandyDataManager.getEnrollmentTempType(this), rlAppliances);
        }
        else{
            findViewById(R.id.activity_nrlm_02_06_internetathome_scroll_appliances).bringToFront();
            LinearLayout lAppliances=(LinearLayout)findViewById(R.id.activity_nrlm_02_06_internetathome_scroll_appliances_insertpoint);
            CandyUIUtility.prepareEnrollingShelf(this, CandyDataManager.getEnrollmentTempType(this), lAppliances);
        }


        lblTitle=(TextView)findViewById(R.id.activity_nrlm_02_06_internetathome_title);
        CandyUIUtility.setFontCandaraBold(lblTitle,this);
        lblSuggest=(TextView)findViewById(R.id.activity_nrlm_02_06_internetathome_lbl_wesuggest);
        CandyUIUtility.setFontCrosbell(lblSuggest, this);


        // The suggestion string is filled with a single empty substitution argument.
        lblSuggest.setText(CandyStringUtility.internationalize(this, R.string.ENR_3_02_WE_SUGGEST, new String[]{""}));


        buttonYes = (ImageButton) findViewById(R.id.activity_nrlm_02_06_internetathome_imagebutton_yes);
        buttonYes.setOnClickListener(this);
        lblYes=(TextView)findViewById(R.id.activity_nrlm_02_06_internetathome_lbl_yes);
        CandyUIUtility.setFontCrosbell(lblYes, this);


        buttonNo = (ImageButton) findViewById(R.id.activity_nrlm_02_06_internetathome_imagebutton_no);
        buttonNo.setOnClickListener(this);
        lblNo=(TextView)findViewById(R.id.activity_nrlm_02_06_internetathome_lbl_no);
        CandyUIUtility.setFontCrosbell(lblNo, this);

        CandyUIUtility.initNavigation(2, this);



    }


    @Override
    public void onClick(View v) {

        // Neither branch finishes this screen, so going back from the next screen returns here;
        // the zero arguments to overridePendingTransition turn off the animation.
        if(v==buttonYes){
            startActivity(new Intent(getApplicationContext(),Utility.detectPhone(NRLM_03_03_WifiSettingsnossid.class,NRLM_03_03_WifiSettingsnossidPhone.class,this)));
            overridePendingTransition(0, 0);
        }
        else if(v==buttonNo)
        {

            startActivity(new Intent(getApplicationContext(),Utility.detectPhone(NRLM_03_06_DirectConnectionNotesActivity.class,NRLM_03_06_DirectConnectionNotesActivityPhone.class,this)));
            overridePendingTransition(0, 0);

        }
    }
}
