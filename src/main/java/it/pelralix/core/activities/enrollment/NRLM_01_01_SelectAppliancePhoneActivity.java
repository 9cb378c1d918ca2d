/*
 * Phone entry screen of enrollment; any click opens the appliance grid in
 * NRLM_01_01_SelectAppliancePhoneActivityPart2 without finishing this screen. super.onCreate
 * already sets the layout, runs the parent's UI setup and clears the temporary enrollment data.
 * This onCreate then repeats the layout call and the clearing.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.datamanager.CandyDataManager;

public class NRLM_01_01_SelectAppliancePhoneActivity extends NRLM_01_01_SelectApplianceActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_01_01_selectappliance);

        //Initialize the UI
        initUI();

        //Clear temp datamanager
        CandyDataManager.clearEnrollmentTempData(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), NRLM_01_01_SelectAppliancePhoneActivityPart2.class);
        startActivity(intent);
        overridePendingTransition(0, 0);

    }
    
    //**************************
    //Private
    //**************************
    private TextView lblConnectUR;
    private TextView lblFollow;
    private ImageButton imgButtonStart;
    private TextView lblStart;
    /**
     * Being private, this does not override the parent's initUI; the call in onCreate here runs
     * this empty version.
     */
    private void initUI(){
        
 
    }
}
