/*
 * Shows the appliance-reset instructions as a paged list of text-and-image steps and then moves on
 * to sending the Wi-Fi settings. The steps are picked from the stored appliance type, interface
 * and brand. phoneStep indexes both arrays and the pager. Tapping the image moves forward and
 * wraps to the first step; the confirm and next buttons also move forward, but on the last step
 * they open NRLM_NFC_05_SendSSIDFiPlusActivity and finish this screen.
 */
package it.pelralix.core.activities.enrollment.dualtech;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyEnrollmentPicCell;
import it.pelralix.core.customviews.CandyPagerView;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.managers.CandyFridgeInterfaceTypeManager;
import it.pelralix.core.managers.CandyTumbleDryerInterfaceTypeManager;
import it.pelralix.core.managers.CandyWasherInterfaceTypeManager;
import it.pelralix.core.models.appliances.CandyFridgeDual;

public class NRLM_NFC_06_ResetDTActivity extends CandyActivity implements View.OnClickListener {

    private ImageButton buttonConfirm;

    private View backButtonContainer;
    private View nextButtonContainer;

    private CandyEnrollmentPicCell cell;
    private View enrollmentPicsContainer;
    private TextView textConfirm;

    private CandyPagerView pager;

    /**
     * Parallel arrays: showPhoneCell reads both at the same index, so they must have the same
     * length.
     */
    private String[] phone_txts;
    private String[] phone_imgs;

    int page = 1;
    /**
     * Zero-based step index; the pager counts from 1, so step 0 is page 1.
     */
    int phoneStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_reset_dt);
        initUI();
    }

    private void initUI(){

        String interfaceMethod = CandyDataManager.getEnrollmentTempInterface(this);
        String command = CandyDataManager.getEnrollmentTempConnectionType(this);
        String type = CandyDataManager.getEnrollmentTempType(this);
        String brand = CandyApplication.getBrand(this);

        if (type != null && type.equalsIgnoreCase("fridge")) {
            phone_txts = CandyFridgeInterfaceTypeManager.Companion.getStepsText(brand, interfaceMethod, command, getApplicationContext());
            phone_imgs = CandyFridgeInterfaceTypeManager.Companion.getStepsImages(brand, interfaceMethod, command, getApplicationContext());
        }
        else {
            phone_txts = CandyWasherInterfaceTypeManager.getStepsText(brand, interfaceMethod, command, getApplicationContext());
            phone_imgs = CandyWasherInterfaceTypeManager.getStepsImages(brand, interfaceMethod, command, getApplicationContext());
        }

        backButtonContainer = findViewById(R.id.back_button);

        UICommonControls.initBackButton(backButtonContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prevStep(v);
            }
        }, this);

        nextButtonContainer = findViewById(R.id.next_button);
        UICommonControls.initNextButton(nextButtonContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep(v);
            }
        }, this);

        // This choice sets the arrays that are used: fridge and tumble_dryer have their own
        // dual-tech steps, and every other type gets washer steps, which also depend on the
        // connection type.
        if (type != null && type.equalsIgnoreCase("fridge")) {
            phone_txts = CandyFridgeDual.getStepsText(brand, interfaceMethod, getApplicationContext());
            phone_imgs = CandyFridgeDual.getStepsImages(brand, interfaceMethod, getApplicationContext());
        }
        else if (type != null && type.equalsIgnoreCase("tumble_dryer")) {
            phone_txts = CandyTumbleDryerInterfaceTypeManager.getStepsTextDual(brand, interfaceMethod, getApplicationContext());
            phone_imgs = CandyTumbleDryerInterfaceTypeManager.getStepsImagesDual(brand, interfaceMethod, getApplicationContext());
        }
        else {
            phone_txts = CandyWasherInterfaceTypeManager.getStepsText(brand, interfaceMethod, command, getApplicationContext());
            phone_imgs = CandyWasherInterfaceTypeManager.getStepsImages(brand, interfaceMethod, command, getApplicationContext());
        }

        //LOAD BG
        CandyUIUtility.loadBG(R.id.bgimage, this);
        CandyUIUtility.initQuitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);

        enrollmentPicsContainer = findViewById(R.id.activity_nrlm_02_01_makesure_wifion_imagesscroll_container);
        enrollmentPicsContainer.setOnClickListener(this);

        pager = (CandyPagerView) findViewById(R.id.activity_nrlm_02_01_makesure_wifion_pager);
        // One pager page per instruction text, so the pager and the step count stay in step.
        pager.setup(phone_txts.length);

        textConfirm = (TextView) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_lbl_next);
        CandyUIUtility.setFontCrosbell(textConfirm, this);

        buttonConfirm = (ImageButton) findViewById(R.id.activity_nrlm_03_02_wifisettings_withssid_imagebutton_next);
        buttonConfirm.setOnClickListener(this);

        showPhoneCell();
        updateBackNextButton();

    }

    /**
     * Back is visible only when phoneStep > 0, so this decrement cannot go below 0 through that
     * button.
     */
    final void prevStep(View vv){
        phoneStep--;
        showPhoneCell();
        updateBackNextButton();
    }

    /**
     * The next button acts like the confirm button, leaving the screen on the last step.
     */
    final void nextStep(View vv){
        clickedInstruction();
    }

    private void updateBackNextButton(){
        backButtonContainer.setVisibility(phoneStep > 0             ? View.VISIBLE : View.INVISIBLE);
        // Next stays visible on every valid step, since showPhoneCell has already wrapped
        // phoneStep to 0..length-1.
        nextButtonContainer.setVisibility(phoneStep <= phone_txts.length - 1 && phone_txts != null    ? View.VISIBLE : View.INVISIBLE);
    }

    private void showPhoneCell(){

        // wrap around to the first step
        if(phoneStep > phone_txts.length - 1) phoneStep = 0;

        // Pages are 1-based, so with three steps phoneStep 2 shows page 3.
        pager.setCurrentPage(phoneStep + 1);
        String text 	= phone_txts[phoneStep];
        String image	= phone_imgs[phoneStep];


        // Ends the old cell before it is dropped from the container and replaced by a new cell for
        // this step.
        if (cell != null)
        { cell.terminate();}

        if(enrollmentPicsContainer != null){
            ((FrameLayout)enrollmentPicsContainer).removeAllViews();
        }

        // The container must be a FrameLayout for the casts around this line; it holds only the
        // current step's cell.
        cell = new CandyEnrollmentPicCell(text, image, this);

        ((FrameLayout)enrollmentPicsContainer).addView(cell);
    }

    @Override
    public void onClick(View v){

        if(v == buttonConfirm){
            clickedInstruction();
        } else if(v == enrollmentPicsContainer){
            phoneStep++;
            showPhoneCell();
            updateBackNextButton();
        }
    }

    private void clickedInstruction(){

        // With three steps, steps 0 and 1 advance, and only step 2 leads to the next activity.
        if(phoneStep < phone_txts.length - 1 && phone_txts != null)
        {
            phoneStep++;
            showPhoneCell();
            updateBackNextButton();
        }
        else{
            //WENT TO NEXT
            Intent intent = new Intent(getApplicationContext(), NRLM_NFC_05_SendSSIDFiPlusActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
        }
    }

}
