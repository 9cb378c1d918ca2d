/*
 * Shows the phone confirmation step of the NFC enrollment. Appliance serial and model are read
 * from Persistence, and the user's stored profile fields come from CandyDataManager. Each value is
 * written into a pair of label and value TextViews by initField. onCreate sets the layout, obtains
 * the presenter and then runs initUI, which builds the country table before any country lookup
 * needs it. The proceed button moves on to the phone privacy screen and closes this one, while the
 * home button asks for confirmation before handing off to the personal-data editor.
 */
package it.pelralix.core.activities.enrollment.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.activities.outofthebox.OOTB_02_RegisterActivity;
import it.pelralix.core.classes.NFCUIUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.connectionmanager.CandyUserData;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.persistence.Persistence;
import it.pelralix.core.presenters.enrollment.nfc.NRLM_NFC_08_ConfirmDataPresenter;

import java.util.ArrayList;

public class NRLM_NFC_08_ConfirmDataPhoneActivity extends CandyActivity implements View.OnClickListener
{
    /**
     * Obtained in onCreate through getInstance(this) and released in onDestroy; no other method of
     * this class calls it.
     */
    private NRLM_NFC_08_ConfirmDataPresenter presenter;

    private View confirmButton;
    /**
     * Rows of country data: index 0 is matched against the stored country code and index 1 is the
     * text shown. It is filled at the start of initUI, before countryFromCode reads it.
     */
    private ArrayList<String[]> countryModel=null;
private View homeButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nrlm_nfc_07_confirmdataactivity);
        this.presenter=NRLM_NFC_08_ConfirmDataPresenter.getInstance(this);
        this.initUI();

    }

    private void initUI() {
        // Must stay ahead of the country field below, because countryFromCode loops over this
        // list.
        countryModel=OOTB_02_RegisterActivity.prepareCountryModel(this);

        CandyUIUtility.loadBG(R.id.bgimage,this);

        CandyUIUtility.hideQUitButton(this);
        NFCUIUtility.initApplianceNFCHeader(this);



        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.promotitle),this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.appliance_data_title),this);

        // ELETTRODOMESTICO


        String theValue= Persistence.getNFCExtraInfo("enroll.dg.serial",getApplicationContext());
        // A key with no stored value gives null here, which initField shows as an empty field.
        this.initField(R.id.serial_label,R.id.serial_value,theValue);

        theValue= Persistence.getNFCExtraInfo("enroll.dg.model",getApplicationContext());
       this.initField(R.id.model_label,R.id.model_value,theValue);




        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.your_data_title),this);

        CandyUserData u= CandyDataManager.loadUserData(getApplicationContext());


        this.initField(R.id.name_label,R.id.name_value,u.getFirstName());
        this.initField(R.id.surname_label,R.id.surname_value,u.getLastName());
        this.initField(R.id.mail_label,R.id.mail_value,u.getEmail());

        // The profile stores a country code, but the screen shows the second entry of the matching
        // countryModel row; a null lookup result leaves the field empty.
        String code=this.countryFromCode(u.getCountry());
        this.initField(R.id.country_label,R.id.country_value,code);
        this.initField(R.id.city_label,R.id.city_value,u.getCity());
        this.initField(R.id.address_label,R.id.address_value,u.getAddress());
        this.initField(R.id.mobile_label,R.id.mobile_value,u.getPhone());




        // Both buttons report to onClick, which tells them apart by comparing view references.
        this.confirmButton=findViewById(R.id.confirmdata_proceed_button);
        this.confirmButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.confirmdata_proceed_button_text),this);

        this.homeButton=findViewById(R.id.confirmdata_home_button);
        this.homeButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell((TextView) findViewById(R.id.confirmdata_home_button_text),this);

        
    }

    /**
     * Styles a label and its value view. Any asterisk in the label's current text is removed, so
     * "Name*" becomes "Name". A null value is written as "", so the value view never keeps the
     * text it had in the layout.
     */
    private void initField(int labelRes,int valueRes,String value)
    {
        TextView tv=(TextView) findViewById(labelRes);
        CandyUIUtility.setFontCrosbell(tv,this);

        String previous=(String) tv.getText();
        if(previous!=null && previous.contains("*"))
        {
            previous=previous.replace("*","");
            tv.setText(previous);
        }

        tv=(TextView) findViewById(valueRes);
        CandyUIUtility.setFontCrosbell(tv,this);

        if(value==null) value="";

        tv.setText(value);

    }

    @Override
    public void onClick(View v) {

        // Leaving for the data editor needs an explicit OK. The Cancel task is empty, so the popup
        // just closes and the screen stays as it is.
        if(v==this.homeButton)
        {
            String title=getString(R.string.NFC_EDIT_PERSONAL_DATA_ALERT_TITLE);
            String body=getString(R.string.NFC_EDIT_PERSONAL_DATA_ALERT_BODY);

            Runnable yesTask=new Runnable() {
                @Override
                public void run()
                {
                    NFCUIUtility.editPersonalData(NRLM_NFC_08_ConfirmDataPhoneActivity.this);
                }
            };

            Runnable noTask=new Runnable() {
                @Override
                public void run() {

                }
            };

            String yes=getString(R.string.GEN_OK);
            String no=getString(R.string.GEN_CANCEL);

            CandyUIUtility.showNaivePopup(title,body,yes,no,this,yesTask,noTask);




         }
        else if(v==this.confirmButton)
        {
           // finish() after starting the privacy screen takes this screen off the back stack, so
           // Back from privacy does not return here.
           Intent i=new Intent(getApplicationContext(),NRLM_NFC_08_DNGPrivacyPhoneActivity.class);
           this.startActivity(i);
           this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(presenter!=null)
        {
            presenter.onDestroy();
        }

    }

    /**
     * Returns null for a null or blank code, and for one longer than two characters after
     * trimming. Otherwise it scans countryModel in order and returns element[1] of the first row
     * whose element[0] equals the code, ignoring case. For example, "it" matches a row whose first
     * entry is "IT". Returns null when no row matches.
     */
    private String countryFromCode(String code)
    {
        String toReturn=null;

        if(code==null || code.trim().length()==0 || code.trim()
                .length()>2)
            return null;

        for(String[] element : this.countryModel)
        {
            if(element[0].equalsIgnoreCase(code))
            {
                toReturn=element[1];
                break;
            }
        }

        return toReturn;
    }






}
